/*
 * Shows the part [offset, offset+size) of another IBuffer as a buffer of its own, starting at 0.
 * Each read checks its bounds against size, then adds offset and delegates. Per-thread and mapped
 * views are built from the delegate's while keeping the same window.
 */
package com.garnolor.dqc.io.storage;

import java.io.EOFException;
import java.io.IOException;

/**
 * Wrapper for reading only given part.
 */
public class RangeBuffer implements IBuffer {
  private final IBuffer delegate;
  private final long    offset;
  private final long    size;

  /**
   * Creates instance for given range.
   * @param delegate  source storage
   * @param offset    start offset
   */
  public RangeBuffer(IBuffer delegate, long offset) {
    // The window runs from offset to the end of the delegate.
    this(delegate, offset, delegate.getSize()-offset);
  }

  /**
   * Creates instance for given range.
   * @param delegate  source storage
   * @param offset    start offset
   * @param size      maximal allowed size
   */
  public RangeBuffer(IBuffer delegate, long offset, long size) {
    this.delegate = delegate;
    this.offset   = offset;
    this.size     = size;
  }

  /**
   * Used by getPerThreadInstance to put the same window over a per-thread delegate.
   */
  private RangeBuffer(IBuffer delegate, RangeBuffer parent) {
    this.delegate = delegate;
    this.offset   = parent.offset;
    this.size     = parent.size;
  }

  @Override
  public boolean isMemoryMapped() {
    return delegate.isMemoryMapped();
  }

  @Override
  public void get(long pos, byte[] buf, int off, int len) throws IOException {
    checkRange(pos, len);
    delegate.get(pos+offset, buf, off, len);
  }

  @Override
  public byte getByte(long pos) throws IOException {
    checkRange(pos, 1);
    return delegate.getByte(pos+offset);
  }


  @Override
  public short getShort(long pos) throws IOException {
    checkRange(pos, 2);
    return delegate.getShort(pos+offset);
  }


  @Override
  public int getInt(long pos) throws IOException {
    checkRange(pos, 4);
    return delegate.getInt(pos+offset);
  }


  @Override
  public long getLong(long pos) throws IOException {
    checkRange(pos, 8);
    return delegate.getLong(pos+offset);
  }

  @Override
  public long getSize() {
    return size;
  }

  private void checkRange(long pos, long len) throws EOFException {
    // With size 100, getInt(96) passes and getInt(97) throws, since 97+4 = 101 exceeds 100.
    if (pos<0 || pos+len>size) throw new EOFException("read portion "+pos+"("+len+") is out of size "+size);
  }


  @Override
  public IBuffer getPerThreadInstance() {
    IBuffer tsd = this.delegate.getPerThreadInstance();
    // When the delegate returns itself, this wrapper is returned unchanged.
    return tsd==this.delegate ? this : new RangeBuffer(tsd, this);
  }


  @Override
  public IBuffer map(long pos, long len) throws IOException {
    checkRange(pos, len);
    // The whole window over a memory-mapped delegate is returned as this; any other range is
    // mapped by the delegate at the shifted position.
    return pos==0 && len==size && delegate.isMemoryMapped() ? this : delegate.map(pos+offset, len);
  }


  @Override
  public long getSourcePosition(long pos) {
    // Shifts the position by the source position of the window start, so nested wrappers add up
    // their offsets.
    return pos + this.delegate.getSourcePosition(offset);
  }

  
}
