package com.garnolor.dqc.io.storage;

import java.io.File;
import java.io.IOException;

/**
 * Read write storage build on random access file.
 */
public class RafStorage extends RafROStorage implements IRWStorage {

  /**
   * Random access file based storage.
   * @param file  to read
   */
  public RafStorage(File file) {
    // Files opened through this constructor are locked by default.
    this(file, true);
  }

  /**
   * Random access file based storage.
   * @param file      to read
   * @param lockFile  flag to lock
   */
  public RafStorage(File file, boolean lockFile) {
    super(file, true, lockFile);
  }


  @Override
  public void flush() throws IOException {
    // Forces the written data to the device, not just to the operating system.
    raf.getFD().sync();
  }


  @Override
  public void setSize(long size) throws IOException {
    raf.setLength(size);
    top = size;
  }


  @Override
  public void write(long position, byte[] buffer, int off, int len) throws IOException {
    raf.seek(position);
    raf.write(buffer, off, len);
    // The size only grows here; shrinking happens only through setSize.
    top = Math.max(top, position+len);
  }

  
}
