/*
 * Adapts a Hadoop FileSystem to the ISimpleFileSystem interface, which uses string paths. Each
 * operation turns its string into a Hadoop Path through getPath, which resolves it under an
 * optional root, and then delegates to the file system. Statuses are converted into
 * SimpleFileStatus objects. Whether access times can be set is tested on the first setTimes call
 * for a file and remembered for this instance.
 */
package com.garnolor.dqc.hadoop.fs;

import com.garnolor.dqc.commons.fs.ISimpleFileSystem;
import com.garnolor.dqc.commons.fs.SimpleFileStatus;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * Implementation of ISimpleFileSystem for Hadoop/HDFS.
 */
public class HadoopFileSystem implements ISimpleFileSystem {
  /**
   * A 256 KiB buffer, used for both opened and created streams.
   */
  private static final int BUFSIZE = 256 * 1024;

  private final FileSystem fs;
  private final Path root;
  /**
   * Null until the first setTimes on a file; then true if setting the access time worked and false
   * if it threw.
   */
  private Boolean useAccessTime = null;

  public HadoopFileSystem(FileSystem fs) {
    this(fs, null);
  }

  public HadoopFileSystem(FileSystem fs, Path root) {
    this.fs = fs;
    this.root = root;
  }

  @Override
  public SimpleFileStatus getFileStatus(String path) throws IOException {
    Path hpath = getPath(path);
    // For a missing path, createFileStatus fills in only the name, so the other fields keep
    // SimpleFileStatus defaults.
    return createFileStatus(getFileStatus(fs, hpath), hpath);
  }

  public SimpleFileStatus[] getFileStatusList(String path) throws IOException {
    Path hpath = getPath(path);
    FileStatus stat = getFileStatus(fs, hpath);
    // A missing path or a plain file gives an empty array rather than an error.
    if (stat == null || !stat.isDirectory()) {
      return new SimpleFileStatus[0];
    }
    else {
      FileStatus[] sts = fs.listStatus(hpath);
      SimpleFileStatus[] out = new SimpleFileStatus[sts.length];
      for (int i = 0; i < sts.length; i++) {
        out[i] = createFileStatus(sts[i], sts[i].getPath());
      }
      return out;
    }
  }

  @Override
  public void setTimes(String path, long modify, long access) throws IOException {
    Path hp = getPath(path);
    // Directories and missing paths are skipped silently.
    if (fs.isFile(hp)) {
      if (useAccessTime == null) {
        try {
          setTimes(hp, modify, access);
          useAccessTime = true;
        }
        catch (IOException e) {
          // Any IOException on the first try is taken to mean access times are not supported: the
          // call is retried with the modification time only, and later calls on this instance
          // leave the access time out.
          setTimes(hp, modify, -1);
          useAccessTime = false;
        }
      }
      else {
        setTimes(hp, modify, useAccessTime ? access : -1);
      }
    }
  }

  private void setTimes(Path path, long modify, long access) throws IOException {
    // With both times -1 the call is skipped, since -1 means leave unchanged; for example, modify
    // -1 after a failed first try does nothing.
    if (modify >= 0 || access >= 0) {
      fs.setTimes(path, modify, access);
    }
  }

  public boolean mkdirs(String path) throws IOException {
    return fs.mkdirs(getPath(path));
  }

  @Override
  public InputStream read(String path) throws IOException {
    Path hpath = getPath(path);
    // Returns null rather than throwing when the path is a directory or missing.
    if (fs.isFile(hpath)) {
      return fs.open(hpath, BUFSIZE);
    }
    else {
		return null;
	}
  }

  @Override
  public OutputStream write(String path) throws IOException {
    // Overwrites an existing file.
    return fs.create(getPath(path), true, BUFSIZE);
  }

  @Override
  public boolean delete(String path) throws IOException {
    // Recursive, so a directory is deleted together with its contents.
    return fs.delete(getPath(path), true);
  }

  public boolean move(String source, String target) throws IOException {
    return fs.rename(getPath(source), getPath(target));
  }

  @Override
  public String toString() {
    return "HadoopFileSystem(" + fs + (root == null ? ")" : ", " + root + ")");
  }

  /**
   * Without a root the string is used as it is. With a root, it first goes through toRelativePath;
   * an empty result maps to the root itself, and anything else is resolved under the root.
   */
  private Path getPath(String path) {
    if (root == null) {
      return new Path(path);
    }
    else {
      path = toRelativePath(path);
      if (path.isEmpty()) {
        return root;
      }
      else {
        return new Path(root, path);
      }
    }
  }

  private static FileStatus getFileStatus(FileSystem fs, Path path) throws IOException {
    try {
      return fs.getFileStatus(path);
    }
    catch (FileNotFoundException e) {
      // A missing path comes back as null, so callers can test for absence without catching.
      return null;
    }
  }

  private static SimpleFileStatus createFileStatus(FileStatus fileStatus, Path hpath) throws IOException {
    SimpleFileStatus out = new SimpleFileStatus();
    out.setName(hpath.getName());

    if (fileStatus != null) {
      out.setExists(fileStatus.isDirectory() || fileStatus.isFile());
      out.setDirectory(fileStatus.isDirectory());
      out.setModified(fileStatus.getModificationTime());
      long at = fileStatus.getAccessTime();
      // An access time of 0 is replaced by the modification time.
      out.setAccessed(at == 0 ? fileStatus.getModificationTime() : at);
      out.setSize(fileStatus.getLen());
    }

    return out;
  }
}
