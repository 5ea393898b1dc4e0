/*
 * Buffers bytes written through the OutputStream API and passes each filled or flushed chunk to a
 * subclass through flushBuffer; subclasses also supply reading, resetting and disposal.
 */
package com.garnolor.dqc.io.data.store;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractStreamFile extends OutputStream {

  protected final byte[] buf;
  private int pos = 0;

  protected AbstractStreamFile(int bufSize) {
    buf = new byte[bufSize];
  }


  @Override
  public void write(int value) throws IOException {
    // A full buffer is emptied only when the next byte arrives, so this path always hands
    // flushBuffer the whole buffer.
    if (pos >= buf.length) {
      flush();
    }
    buf[pos++] = (byte) value;
  }


  @Override
  public void write(byte[] bb, int off, int len) throws IOException {
    // Copies in pieces that fit the free space. With a 10-byte buffer holding 6 bytes, a 9-byte
    // write copies 4, flushes 10, then copies 5.
    while (len > 0) {
      if (pos >= buf.length) {
        flush();
      }
      int n = Math.min(len, buf.length - pos);
      System.arraycopy(bb, off, buf, pos, n);
      off += n;
      len -= n;
      pos += n;
    }
  }


  @Override
  public void close() throws IOException {
    flush();
    closeWrite();
  }

  
  @Override
  public void flush() throws IOException {
    if (pos > 0) {
      flushBuffer(pos);
      pos = 0;
    }
  }
  
  /**
   * Buffered bytes are dropped without being flushed before resetImpl runs.
   */
  public void reset() throws IOException {
    pos = 0;
    resetImpl();
  }


  public abstract InputStream getInputStream() throws IOException;

  public abstract void dispose() throws IOException;

  protected abstract void flushBuffer(int len) throws IOException;

  protected abstract void resetImpl() throws IOException;

  protected abstract void closeWrite() throws IOException;

}
