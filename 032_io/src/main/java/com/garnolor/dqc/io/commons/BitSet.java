/*
 * Keeps a set of non-negative long values as bits in a temporary file, one bit per value, with
 * value v stored in bit v&7 of byte v>>>3. The set tracks the highest value ever set so membership
 * checks and iteration can stop there, and it tracks how many bits are currently set. An inner
 * iterator reads the file in 64 KiB blocks and skips zero bytes to find the next set bit. Callers
 * must close the set to release the storage.
 */
package com.garnolor.dqc.io.commons;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.TempStorage;

import java.io.IOException;

/**
 * Simple disk BitSet implementation.
 */
public class BitSet {
  /**
   * Single-bit masks indexed by bit position within a byte.
   */
  private final static int[] BITS = new int[] {1, 1 << 1, 1 << 2, 1 << 3, 1 << 4, 1 << 5, 1 << 6, 1 << 7};

  private final IRWStorage storage;
  private boolean extOpened = false;
  /**
   * Highest value ever set, or -1 when empty; reset never lowers it, only clear does.
   */
  private long limit = -1L;
  private long count = 0L;

  public BitSet(ITemporaryFileProvider tfp) throws IOException {
    this.storage = new TempStorage(tfp);
    storage.open();
  }

  public void close() throws IOException {
    storage.close();
  }

  @Override
  protected void finalize() throws Throwable {
    storage.close();
  }

  /**
   * Values above the limit were never set, so they are answered without touching storage, e.g.
   * with limit 10, contains(13) returns false.
   */
  public boolean contains(long val) throws IOException {
    if (val > limit) {
      return false;
    }

    int b = readByte(val);

    return (b & BITS[(int)(val & 7)]) != 0;
  }

  /**
   * Returns true only when the bit changes, so a repeated set leaves the count unchanged; e.g. 13
   * sets mask 32 in byte 1.
   */
  public boolean set(long val) throws IOException {
    int b = readByte(val);
    int bb = b | BITS[(int)(val & 7)];
    if (b != bb) {
      writeByte(val, bb);
      count += 1;

      if (val > limit) {
        limit = val;
      }

      return true;
    }

    return false;
  }

  /**
   * Decrements the count only when the bit was actually set.
   */
  public boolean reset(long val) throws IOException {
    int b = readByte(val);
    int bb = b & ~BITS[(int)(val & 7)];
    if (b != bb) {
      writeByte(val, bb);
      count -= 1;

      return true;
    }

    return false;
  }

  /**
   * Truncates the storage to zero and resets the limit and count.
   */
  public void clear() throws IOException {
    this.storage.setSize(0L);
    this.limit = -1L;
    this.count = 0L;
  }

  public long size() {
    return count;
  }

  private void writeByte(long val, int b) throws IOException {
    storage.write(val >>> 3, new byte[] {(byte)(b & 255)}, 0, 1);
  }

  /**
   * Negative values have no byte position and are rejected before any storage access.
   */
  private int readByte(long val) throws IOException {
    if (val < 0) {
      throw new IllegalStateException("Value out of range: " + val);
    }

    byte[] buf = new byte[1];
    storage.read(val >>> 3, buf, 0, 1);
    return buf[0];
  }

  public Iterator iterator() {
    return new Iterator();
  }

  /**
   * Each next() call resumes from the last position returned, yielding set values in ascending
   * order up to the set's current limit.
   */
  public class Iterator {
    public static final long NOVALUE = -1L;

    private long pos = -1L;
    private long bufPtr;
    private byte[] buf = new byte[1024 * 64];

    private Iterator() {
      // start before the buffer so the first read loads it
      bufPtr = -buf.length;
    }

    /**
     * Returns NOVALUE (-1) once the limit is reached or no further set bit exists.
     */
    public long next() throws IOException {
      if (pos >= limit) {
        return NOVALUE;
      }

      pos += 1;
      long bytePos = pos >>> 3;
      long bufPos = bytePos - bufPtr;

      while (pos <= limit) {
        // Slides the window forward by one whole buffer when the byte lies past the loaded block.
        if (bufPos >= buf.length) {
          bufPtr += buf.length;
          storage.read(bufPtr, buf, 0, buf.length);
          bufPos -= buf.length;
        }

        byte b = buf[(int)bufPos];
        // An all-zero byte has no set bits, so the position advances by a whole byte at once.
        if (b == 0) {
          bufPos++;
          pos += 8;
          continue;
        }

        for (int bitPos = (int)(pos & 7); bitPos < BITS.length; bitPos++) {
          if ((b & BITS[bitPos]) != 0) {
            // Guards against bits found in the last byte past the limit.
            return pos <= limit ? pos : NOVALUE;
          }

          pos++;
        }

        bufPos++;
      }

      return NOVALUE;
    }
  }
}
