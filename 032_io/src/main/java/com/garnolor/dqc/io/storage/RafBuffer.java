/*
 * Read-only buffer over a file that serves every read through a direct-mapped cache of 4096 blocks
 * of 4096 bytes, filled by seek/read on a RandomAccessFile. The primitive getters read into one
 * shared 8-byte array and decode it with SerializationUtils, and getPerThreadInstance wraps this
 * instance in ThreadSafeBufferInstance. open must run before any read: it closes any earlier
 * handle, can take a shared lock, and records the file length.
 */
package com.garnolor.dqc.io.storage;

import com.garnolor.dqc.commons.util.SerializationUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * Storage buffer wrapper for {@link RandomAccessFile}.
 */
public class RafBuffer extends AbstractBuffer implements IBufferBase {
  private final int     maxCacheBlocks = 4096;
  private final int     cacheBlockSize = 4096;

  /**
   * Scratch array shared by the primitive getters, so those getters share state between calls.
   */
  private final byte[]          localBuf = new byte[8];
  private final File            file;
  private final boolean         lockFile;
  private       RandomAccessFile raf;
  private       FileLock        fileLock;
  private       long            size;
  /**
   * cachePos[i] holds the file offset of the block currently held in cache[i].
   */
  private final long[]          cachePos = new long[maxCacheBlocks];
  private       byte[][]        cache    = new byte[maxCacheBlocks][];

  /**
   * Creates instance for given file.
   * @param file  to read
   */
  public RafBuffer(File file) {
    this(file, false);
  }

  /**
   * Creates instance for given file.
   * @param file  to read
   * @param lockFile flag to lock file
   */
  public RafBuffer(File file, boolean lockFile) {
    this.file     = file;
    this.lockFile = lockFile;
  }

  @Override
  public void open() throws IOException {
    close();
    raf = new RandomAccessFile(file, "r");
    // Shared lock over the whole file; tryLock returns null when a conflicting lock is held
    // elsewhere, and the file is then closed again.
    if (lockFile && (fileLock = raf.getChannel().tryLock(0L, Long.MAX_VALUE, true))==null) {
      raf.close();
      throw new IOException("file "+file+" is locked");
    }
    size = raf.length();
    // A fresh cache drops every block from an earlier open; slots left null are refilled on first
    // use.
    cache = new byte[maxCacheBlocks][];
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
  public byte getByte(long pos) throws IOException {
    readBytes(pos, localBuf, 0, 1);
    return localBuf[0];
  }

  @Override
  public short getShort(long pos) throws IOException {
    readBytes(pos, localBuf, 0, 2);
    return SerializationUtils.deserializeShort(localBuf, 0);
  }

  @Override
  public int getInt(long pos) throws IOException {
    readBytes(pos, localBuf, 0, 4);
    return SerializationUtils.deserializeInt(localBuf, 0);
  }

  @Override
  public long getLong(long pos) throws IOException {
    readBytes(pos, localBuf, 0, 8);
    return SerializationUtils.deserializeLong(localBuf, 0);
  }

  @Override
  public long getSize() {
    return size;
  }

  @Override
  public void get(long pos, byte[] buf, int off, int len) throws IOException {
    readBytes(pos, buf, off, len);
  }

  @Override
  public IBuffer getPerThreadInstance() {
    return new ThreadSafeBufferInstance(this);
  }

  protected RandomAccessFile getRaf() {
    return raf;
  }

  private void readBytes(long pos, byte[] buf, int off, int len) throws IOException {
    // Slot choice: block number times 7631, modulo 4096, so pos 10000 gives offset 1808 in the
    // block at 8192, which is block 2 and slot 15262 % 4096 = 2974.
    int bp = (int)(pos%cacheBlockSize);
    long blockPos = pos-bp;
    int bi = (int)(((blockPos/cacheBlockSize)*7631)%maxCacheBlocks);
    byte[] bb = cache[bi];
    // A hit needs the slot to hold this exact block; otherwise the slot is reused for the new
    // block.
    if (bb==null || cachePos[bi]!=blockPos) {
      if (bb==null) bb = cache[bi] = new byte[cacheBlockSize];
      cachePos[bi] = blockPos;
      raf.seek(blockPos);
      // For the last block the read length is cut to the bytes left before the file size.
      raf.read(bb, 0, (int)Math.min(size-blockPos, bb.length));
    }
    int ln = Math.min(len, bb.length-bp);
    System.arraycopy(bb, bp, buf, off, ln);
    // A read crossing a block boundary continues in the next block by recursion.
    if (ln<len) readBytes(pos+ln, buf, off+ln, len-ln);
  }
}
