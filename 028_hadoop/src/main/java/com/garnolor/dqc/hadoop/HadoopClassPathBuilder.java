/*
 * Accumulates JAR URLs for a Hadoop class path in a list, which toUrls returns as an array. Jars
 * come from the "lib" folder under the home directory given by PathsHelper. The whole hadoop3
 * subfolder is added through wildcard expansion, while single driver jars are matched by glob
 * pattern.
 */
package com.garnolor.dqc.hadoop;

import com.garnolor.dqc.commons.paths.PathsHelper;
import com.garnolor.dqc.commons.util.ClassPathUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class HadoopClassPathBuilder {

  private final List<URL> urls;
  private final String libFolderPath;
  private final Path libFolder;

  public HadoopClassPathBuilder() {
    this(new ArrayList<URL>());
  }

  /**
   * The given list is kept by reference, so every add also changes the caller's list.
   */
  public HadoopClassPathBuilder(List<URL> urls) {
    this.urls = urls;
    this.libFolderPath = PathsHelper.getDqcHome() + "/lib";
    this.libFolder = new File(libFolderPath).toPath();
  }

  public void addHadoop3Distribution() throws Exception {
    addHadoop3Jars();
    addNativeDriverJars();
  }

  public void addHadoop3Jars() throws MalformedURLException {
    String classPath = ClassPathUtil.addWildcards(libFolderPath + "/hadoop3");
    Arrays.stream(ClassPathUtil.expandClassPathToUrls(new String[] { classPath }))
          .forEach(url -> urls.add(url));
  }

  public void addNativeDriverJars() throws IOException {
    addJar("ahd[.-]impl*.jar");
    addJar("ahd[.-]cdh50*.jar");
  }

  public void addParquetJars() throws IOException {
    addJar("cif[.-]tasks[.-]hadoop*.jar");
  }

  /**
   * Only the first directory entry matching the glob is added, and DirectoryStream does not define
   * that order. No match throws IOException. "[.-]" matches either a dot or a hyphen, so
   * "ahd[.-]impl*.jar" matches both "ahd-impl-x.jar" and "ahd.impl.jar".
   */
  public void addJar(String glob, Path libFolderPath) throws IOException {
    try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(libFolderPath, glob)) {
      Iterator<Path> iterator = directoryStream.iterator();
      if (iterator.hasNext()) {
        urls.add(iterator.next().toUri().toURL());
      } else {
        throw new IOException(MessageFormat.format("Cannot find driver JAR matching pattern ''{0}''.", glob));
      }
    }
  }

  public void addJar(String glob) throws IOException {
    addJar(glob, this.libFolder);
  }

  public URL[] toUrls() {
    return urls.toArray(new URL[urls.size()]);
  }
}
