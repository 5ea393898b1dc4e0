/*
 * Keeps marker files on a Hadoop file system for files or directories, using the naming rule from
 * FSMark. getMark places the mark inside a directory when FSMark asks for that, and otherwise
 * beside the file in its parent. create, has, get and delete all work on that path, and
 * deleteMarked removes both the mark and the file. The mark's timestamp is stored in its access
 * time: create sets it and get reads it back.
 */
package com.garnolor.dqc.hadoop.fs;

import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.fs.FSMark;
import com.garnolor.dqc.commons.util.fs.IFSMark;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class HadoopFSMark implements IFSMark<Path> {
  private final FSMark fsMark;
  private final FileSystem fs;
  private final ILogger logger;  // may be dev null

  /**
   * Private; getFor replaces a null logger with the no-op logger, so the logging calls need no
   * null checks.
   */
  private HadoopFSMark(FSMark fsMark, FileSystem fs, ILogger logger) {
    this.fsMark = fsMark;
    this.fs = fs;
    this.logger = logger;
  }

  @Override
  public void create(Path file, long now) throws IOException {
    Path mark = getMark(file);
    // Existence is checked once; the result decides both creation and which log message is
    // written.
    boolean notExists = !fs.exists(mark);

    if (notExists) {
      Path parent = mark.getParent();
      if (parent != null) {
        fs.mkdirs(parent);
      }
      FSDataOutputStream stream = fs.create(mark);
      stream.close();
    }

    // A modification time of -1 leaves that time unchanged, so only the access time is set to now.
    HadoopTimeUtils.setTimes(fs, mark, -1, now);

    if (notExists) {
      logger.info("Mark " + fsMark + " for " + file + " was created on HDFS at " + new Date(now));
    }
    else {
      logger.info("Mark " + fsMark + " for " + file + " was updated on HDFS at " + new Date(now));
    }
  }

  @Override
  public boolean has(Path file) throws IOException {
    return fs.exists(getMark(file));
  }

  /**
   * Looks the mark up by name in a listing fetched earlier instead of asking whether it exists.
   * Comparing the full path as well rejects a same-named entry from another directory.
   */
  public boolean has(Map<String, FileStatus> statuses, Path file) throws IOException {
    Path mark = getMark(file);
    FileStatus fileStatus = statuses.get(mark.getName());
    if (fileStatus == null) {
      return false;
    }
    return fileStatus.getPath().equals(mark);
  }

  @Override
  public long get(Path file) throws IOException {
    Path mark = getMark(file);
    if (fs.exists(mark)) {
      FileStatus fileStatus = fs.getFileStatus(mark);
      return HadoopTimeUtils.getTime(fs, fileStatus, true);
    }
    else {
      // -1 means no mark exists.
      return -1;
    }
  }

  @Override
  public void delete(Path file) throws IOException {
    Path mark = getMark(file);
    if (fs.exists(mark)) {
      fs.delete(mark, true);
      logger.info("Mark " + fsMark + " for " + file + " was deleted on HDFS");
    }
    else {
      logger.info("Wanted to delete mark " + fsMark + " for " + file + " which does not exist on HDFS");
    }
  }

  @Override
  public void deleteMarked(Path file) throws IOException {
    // Does nothing when the mark is missing; otherwise the mark is removed before the file.
    if (has(file)) {
      delete(file);
      HadoopUtils.delete(fs, file);
      logger.info("Also deleted file " + file + " which existed on Hadoop");
    }
  }

  private Path getMark(Path file) throws IOException {
    // isDirectory is asked of the file system, so a missing path falls back to the sibling form in
    // its parent.
    if (fsMark.isInsideDir() && fs.isDirectory(file)) {
      return new Path(file, fsMark.getMark(null));
    }
    else {
      return new Path(file.getParent(), fsMark.getMark(file.getName()));
    }
  }

  public FSMark getFsMark() {
    return this.fsMark;
  }

  public static HadoopFSMark getFor(FSMark fsMark, FileSystem fs, ILogger logger) {
    return new HadoopFSMark(fsMark, fs, logger == null ? DevNullLogger.LOGGER : logger);
  }
}
