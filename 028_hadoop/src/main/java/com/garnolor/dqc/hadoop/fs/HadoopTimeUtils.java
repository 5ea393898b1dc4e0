/*
 * Both methods first check for a local file system, raw or checksummed, and work through the
 * java.io.File it maps to. Otherwise they use FileStatus values or FileSystem.setTimes, and a
 * process-wide set records the file systems that failed an access-time update.
 */
package com.garnolor.dqc.hadoop.fs;

import com.garnolor.dqc.commons.util.fs.LocalTimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.LocalFileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.RawLocalFileSystem;

/**
 * Utilities for reading and setting file times on Hadoop file systems.
 * Local file systems are handled through the underlying local files; file systems
 * that reject access times are remembered and only get the modification time set.
 */
public class HadoopTimeUtils {

  private HadoopTimeUtils() {
  }

  /**
   * Static, so a file system recorded here stays recorded for every caller while the class is
   * loaded.
   */
  private static Set<FileSystem> unsupportedAccessTime = new HashSet<FileSystem>();

  public static long getTime(FileSystem fs, FileStatus status, boolean access) throws IOException {
    File file = null;
    if (fs instanceof LocalFileSystem) {
      file = ((LocalFileSystem) fs).pathToFile(status.getPath());
    }
    else if (fs instanceof RawLocalFileSystem) {
      file = ((RawLocalFileSystem) fs).pathToFile(status.getPath());
    }

    if (file != null) {
      // access true returns the access time and false the modification time, for local files just
      // as for the others.
      return LocalTimeUtils.getTime(file, access);
    }
    else if (access) {
      return status.getAccessTime();
    }
    else {
      return status.getModificationTime();
    }
  }

  public static void setTimes(FileSystem fs, Path path, long modificationTime, long accessTime) throws IOException {
    File file = null;
    if (fs instanceof LocalFileSystem) {
      file = ((LocalFileSystem) fs).pathToFile(path);
    }
    else if (fs instanceof RawLocalFileSystem) {
      file = ((RawLocalFileSystem) fs).pathToFile(path);
    }

    if (file != null) {
      LocalTimeUtils.setTimes(file, modificationTime, accessTime);
    }
    else {
      if (unsupportedAccessTime.contains(fs)) {
        // -1 leaves the access time unchanged.
        accessTime = -1;
      }
      try {
        fs.setTimes(path, modificationTime, accessTime);
      }
      catch (Exception e) {
        // Any exception leads to a retry with the modification time only. If that retry also
        // fails, its exception propagates and the file system is not recorded.
        fs.setTimes(path, modificationTime, -1);
        unsupportedAccessTime.add(fs);
      }
    }
  }
}
