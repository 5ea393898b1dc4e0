package com.garnolor.dqc.io.storage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * Read only storage build on random access file.
 */
public class RafROStorage implements IROStorage {
  private final File file;
  private final boolean openWrite;
  private final boolean  lockFile;
  protected RandomAccessFile raf;
  protected long             top;
  private   FileLock         fileLock;

  /**
   * Read only random access file based storage.
   * @param file  to read
   */
  public RafROStorage(File file) {
    this(file, false, false);
  }

  /**
   * Random access file based storage.
   * @param file      to read
   * @param openWrite flag to open for write
   * @param lockFile  flag to lock
   */
  protected RafROStorage(File file, boolean openWrite, boolean lockFile) {
    this.file       = file;
    this.openWrite  = openWrite;
    this.lockFile   = lockFile;
  }


  @Override
  public void open() throws IOException {
    close();
    this.raf  = new RandomAccessFile(file, openWrite ? "rw" : "r");
    // Readers take a shared lock and writers an exclusive one; if the lock is not granted, the
    // file is closed and open fails.
    if (lockFile && (fileLock = raf.getChannel().tryLock(0L, Long.MAX_VALUE, !openWrite))==null) {
      raf.close();
      throw new IOException("file "+file+" is locked");
    }
    // The size is taken once at open; only writes and setSize in the subclass change it
    // afterwards.
    top = raf.length();
  }


  @Override
  public void close() throws IOException {
    if (raf!=null) {
      if (fileLock!=null) {
        fileLock.release();
        fileLock = null;
      }
      raf.close();
      raf = null;
    }
  }


  @Override
  public long getSize() {
    return top;
  }


  @Override
  public void read(long position, byte[] buffer, int off, int len) throws IOException {
    raf.seek(position);
    // Loops because RandomAccessFile.read may return fewer bytes than requested; once end of file
    // is hit, the rest is filled with zeros.
    for(int rl;(rl=raf.read(buffer, off, len))<len;) {
      if (rl<0) {
        while(len-->0) buffer[off++] = 0;
        return ;
      }
      off += rl;
      len -= rl;
    }
  }

  
}
