package com.garnolor.dqc.io.data.grouping;

import com.garnolor.dqc.commons.fs.ITemporaryFile;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.MbbStorage;

import java.io.IOException;

/**
 * Growable long array indexed by long: indexes below maxMemory live in 4096-long in-memory blocks,
 * higher ones go to a temporary file read through a block cache. Unset slots read as 0.
 */
public class UnionMap {
  /**
   * When the resulting group mapping is larger, the mapping from group initiators
   * to groups has to be stored to temporary file, incurring performance penalty.
   * To avoid that, when grouping moderate amount of records, increase the following property:
   * {@code unionMap.inMemory}.
   */
  private static final String MAP_INMEM_PROP = "unionMap.inMemory";

  /**
   * Memory size default of 64MB.
   */
  private static final int MAP_INMEM_DFLT = 64 * 1024 * 1024;

  // Optimize for in-memory
  private static final int MEMB_BITS = 12;

  /**
   * Must equal (1 << MEMB_BITS) - 1, so each in-memory block holds 4096 values.
   */
  private static final int MEMB_MASK = 0xFFF;

  // Optimize for nio
  private static final int CACHEB_BITS = 9;

  /**
   * Must equal (1 << CACHEB_BITS) - 1; it gives the byte offset inside a 512-byte cache block,
   * which holds 64 longs.
   */
  private static final int CACHEB_MASK = 0x1FF;

  private final long maxMemory;
  private final ITemporaryFileProvider tfp;

  private ByteArrayCache cache;
  private long[][] map = new long[0][];
  private long topIndex = 0;
  private ITemporaryFile tf = null;
  private IRWStorage storage = null;
  private long rafTop = 0;

  public UnionMap(IPerformanceSettings ps, ITemporaryFileProvider tfp) {
    this(ps.getRuntimeProperties().getLongProperty(MAP_INMEM_PROP, MAP_INMEM_DFLT), tfp);
  }

  public UnionMap(ITemporaryFileProvider tfp) {
    this(MAP_INMEM_DFLT, tfp);
  }

  public UnionMap(long maxMemory, ITemporaryFileProvider tfp) {
    // Rounds down to a whole number of in-memory blocks, at least one. Example: 10000 becomes
    // 8192; 100 becomes 4096.
    this.maxMemory = Math.max(MEMB_MASK + 1, maxMemory) & ~MEMB_MASK;
    this.tfp = tfp;
    cache = newCache();
  }

  private ByteArrayCache newCache() {
    // Cache blocks are read from and written to the temporary file, which is created on first
    // access.
    return new ByteArrayCache(CACHEB_BITS, 79, new ByteArrayCache.IBlockProvider() {
      @Override
      public void getBlock(long pos, byte[] block) throws IOException {
        readBlock(pos, block);
      }

      @Override
      public void putBlock(long pos, byte[] block) throws IOException {
        writeBlock(pos, block);
      }

      @Override
      public long size() {
        return rafTop;
      }
    });
  }

  /**
   * Clear data structure, set size to zero.
   * 
   * @throws IOException
   */
  public void reset() throws IOException {
    map = new long[0][];
    topIndex = 0;
    cache = newCache();
    if (storage != null) {
      storage.setSize(0);
    }
    rafTop = 0;
  }

  /**
   * Close data structure - deletes storage file if present.
   * @throws IOException
   */
  public void close() throws IOException {
    map = new long[0][];
    topIndex = 0;
    if (storage != null) {
      storage.close();
      tf.release();
      storage = null;
    }
    rafTop = 0;
  }

  /**
   * 
   * @return current size - maximum index set plus one. Invalid until first set().
   */
  public long size() {
    return topIndex + 1;
  }

  /**
   * Sets the value at index to value. Created in-memory mappings far beyond maxMemory are
   * a bug and WILL lead to problems.
   * 
   * @param index
   * @param value
   * @throws IOException
   */
  public void set(long index, long value) throws IOException {
    if (index > topIndex) {
      topIndex = index;
    }
    if (index < maxMemory) {
      long bi = index >> MEMB_BITS;
      int bii = (int) bi;
      if (bii >= map.length) {
        // Grows the block table by about a third beyond what is needed, so repeated higher indexes
        // do not reallocate every time.
        long[][] nmap = new long[bii * 4 / 3 + 1][];
        System.arraycopy(map, 0, nmap, 0, map.length);
        map = nmap;
      }
      long[] mb = map[bii];
      if (mb == null) {
        map[bii] = mb = new long[MEMB_MASK + 1];
      }
      mb[(int) (index & MEMB_MASK)] = value;
    } else {
      // File positions are byte offsets, 8 bytes per long, counted from maxMemory. Example: index
      // maxMemory+3 maps to byte 24.
      long pos = (index - maxMemory) << 3;
      byte[] block = cache.getBlock(pos, true);
      SerializationUtils.serializeLong(value, block, (int) (pos & CACHEB_MASK));
    }
  }

  public long get(long index) throws IOException {
    long value = 0;
    if (index < maxMemory) {
      long bi = index >> MEMB_BITS;
      if (bi < map.length && map[(int) bi] != null) {
        value = map[(int) bi][(int) (index & MEMB_MASK)];
      }
    } else {
      long pos = (index - maxMemory) << 3;
      // Indexes above the highest one set read as 0, the same as unset in-memory slots; the cache
      // zero-fills blocks not yet in the file and holds values not yet written back to it.
      if (index <= topIndex) {
        byte[] block = cache.getBlock(pos, false);
        value = SerializationUtils.deserializeLong(block, (int) (pos & CACHEB_MASK));
      }
    }
    return value;
  }

  private void ensureRaf() throws IOException {
    if (storage == null) {
      tf = tfp.createTemporaryFile();
      storage = new MbbStorage(tf.getFile());
      storage.open();
      storage.setSize(0);
      rafTop = 0;
    }
  }

  private void readBlock(long pos, byte[] block) throws IOException {
    ensureRaf();
    storage.read(pos, block, 0, block.length);
  }

  private void writeBlock(long pos, byte[] block) throws IOException {
    ensureRaf();
    storage.write(pos, block, 0, block.length);
    // rafTop tracks the file's high-water mark; get() uses it to decide whether a position exists.
    rafTop = Math.max(rafTop, pos + block.length);
  }

}
