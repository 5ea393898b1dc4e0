/*
 * Holds bytes in RAM as 64 KiB blocks, found by position / BLOCKSIZE and allocated only when
 * written. write grows the block table and allocates blocks, while read copies from existing
 * blocks and returns zeros for gaps. Positions and size are cast to int.
 */
package com.garnolor.dqc.io.storage;

import java.io.IOException;

/**
 * RAM-based byte storage.
 */
public class MemoryStorage implements IRWStorage {
  private static final int  BLOCKSIZE = 64 * 1024;

  private byte[][] blocks = new byte[0][];
  private int      size;
  

  @Override
  public void close() throws IOException {
    // Drops the block references but keeps the table and the recorded size.
    for(int i=0;i<blocks.length; i++) blocks[i] = null;
  }


  @Override
  public void flush() throws IOException {
  }


  @Override
  public long getSize() {
    return size;
  }


  @Override
  public void open() throws IOException {
  }


  @Override
  public void read(long position, byte[] buffer, int off, int len) throws IOException {
    int pos = (int)position;
    while(len>0) {
      int bn = pos/BLOCKSIZE;
      // Block number and offset: pos 70000 gives block 1, offset 4464, and at most 61072 bytes
      // before the next block.
      int bp = pos-bn*BLOCKSIZE;
      int bl = Math.min(len, BLOCKSIZE-bp);
      if (bn<blocks.length && blocks[bn]!=null) {
        System.arraycopy(blocks[bn], bp, buffer, off, bl);
      } else {
        // A block that was never written, or was freed by setSize, reads as zeros over [off,
        // off+bl), filled from the end down.
        bp = off+bl;
        while(bp>off) buffer[--bp] = (byte)0;
      }
      off += bl;
      len -= bl;
      pos += bl;
    }
  }


  @Override
  public void setSize(long size) throws IOException {
    this.size = (int)size;
    // Frees every block wholly past the new size, rounding up: size 70000 keeps blocks 0 and 1 and
    // nulls from block 2 on.
    for(int i=(this.size+BLOCKSIZE-1)/BLOCKSIZE;i<blocks.length; i++) {
      blocks[i] = null;
    }
  }


  @Override
  public void write(long position, byte[] buffer, int off, int len) throws IOException {
    int pos = (int)position;
    if (pos+len>size) size = pos + len;
    while(len>0) {
      int bn = pos/BLOCKSIZE;
      int bp = pos-bn*BLOCKSIZE;
      int bl = Math.min(len, BLOCKSIZE-bp);
      if (bn>=blocks.length) {
        // Grows the table to about 4/3 of the needed index plus one, e.g. bn 3 gives 5 slots,
        // which always leaves room for index bn.
        byte[][] nb = new byte[bn*4/3+1][];
        System.arraycopy(blocks, 0, nb, 0, blocks.length);
        blocks = nb;
      }
      if (blocks[bn]==null) blocks[bn] = new byte[BLOCKSIZE];
      System.arraycopy(buffer, off, blocks[bn], bp, bl);
      off += bl;
      len -= bl;
      pos += bl;
    }
  }

  
}
