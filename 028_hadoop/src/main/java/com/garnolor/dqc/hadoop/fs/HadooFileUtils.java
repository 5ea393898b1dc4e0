/*
 * Static helpers for files. They pack a local file into one string and unpack it to a temporary
 * file, recognise absolute and drive-letter paths, and resolve real paths. They also purge a
 * Hadoop folder of files not accessed recently, through the commons runner utilities.
 */
package com.garnolor.dqc.hadoop.fs;

import com.garnolor.dqc.commons.fs.FileUtils;
import com.garnolor.dqc.commons.launch.RunnerUtils;
import com.garnolor.dqc.commons.util.Base64Coder;
import com.garnolor.dqc.hadoop.HadoopConfigStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class HadooFileUtils {
  /**
   * Configuration key names; nothing in this class reads them.
   */
  public static final String CLEAN_PROBABILITY = "fsclean.probability";
  public static final String CLEAN_RETENTION = "fsclean.retention";

  public static String fileAsString(File file) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
    FileUtils.copy(new FileInputStream(file), new GZIPOutputStream(baos), true);
    // The result is the canonical path, a '|' and the Base64 of the gzipped content;
    // fileFromString reverses this.
    return file.getCanonicalPath() + '|' + Base64Coder.encode(baos.toByteArray());
  }

  public static File fileFromString(String val, File[] fileName) throws IOException {
    if (val == null) {
      return null;
    }

    File out = File.createTempFile("temp", null);

    int p = val.indexOf('|');
    // Only a '|' after at least one character counts as a path prefix; one at index 0 leaves the
    // whole string for the decoder. The path is returned through fileName[0] when that array is
    // given, but the content always goes to the new temp file.
    if (p > 0) {
      if (fileName != null) {
        fileName[0] = new File(val.substring(0, p));
      }

      val = val.substring(p + 1);
    }

    FileUtils.copy(new GZIPInputStream(new ByteArrayInputStream(Base64Coder.decode(val))), createFile(out), true);

    return out;
  }

  private static FileOutputStream createFile(File file) throws FileNotFoundException {
    File parent = file.getParentFile();
    if (parent != null) {
      parent.mkdirs();
    }

    return new FileOutputStream(file);
  }

  public static boolean hasWinDrive(String path) {
    // True only for a letter followed by a colon: "C:\x" and "c:" pass, while "1:" and "/c:" do
    // not.
    if (path != null && path.length() >= 2 && path.charAt(1) == ':') {
      int c = Character.toLowerCase(path.charAt(0));
      return c >= 'a' && c <= 'z';
    }
    else {
      return false;
    }
  }

  public static boolean isAbsolute(String path) {
    if (path != null && path.length() != 0) {
      char c = path.charAt(0);
      // "/a", "\a" and "D:b" count as absolute, while "a/b" and the empty string do not.
      return c == '\\' || c == '/' || hasWinDrive(path);
    }
    else {
      return false;
    }
  }

  public static File toRealFile(File file) throws IOException {
    // Follows symbolic links; toRealPath throws if the file does not exist.
    return file.toPath().toRealPath().toFile();
  }

  /**
   * Recursively purges files not accessed long enough
   *
   * @param folder scanned folder
   * @param conf   configuration
   * @throws IOException
   */
  public static void purgeNotAccessed(FileSystem fs, String folder, Configuration conf) throws IOException {
    // Scans the folder through a HadoopFileSystem rooted at it and reads settings from conf
    // through HadoopConfigStore.
    RunnerUtils.purgeNotAccessed(new HadoopFileSystem(fs, new Path(folder)), new HadoopConfigStore(conf));
  }
}
