/*
 * Maps a window of a RandomAccessFile, starting at base, as a list of segments of at most 2^28
 * bytes each, and reads or writes primitives and byte ranges at positions relative to that window.
 * Each position splits into a segment index (the high bits) and an offset inside the segment (the
 * low 28 bits). An access that spans two segments falls back to a byte copy that walks segment by
 * segment. Segments that cannot be mapped are served by seek/read/write on the file instead. A
 * writable instance grows its mapping on demand, while read-only copies from duplicate() share one
 * unmapped flag with their parent.
 */
package com.garnolor.dqc.io.storage;

import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.io.commons.nio.MappedByteBufferProvider;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data container for memory-mapped file storage.
 * Provides get/put interface for a memory block.
 * Supports large data by splitting it into segments of limited size.
 */
public class MemoryMapped {
  // 2^^28 - 256MiB
  private static final int  WOFFBITS  = 28;
  /**
   * Segment size is 2^28 = 268435456 bytes, and the mask on the next line keeps the low 28 bits,
   * which give the offset inside a segment.
   */
  private static final int  WMAXSIZE  = 1 << WOFFBITS;
  private static final int  WMAXMASK  = WMAXSIZE - 1;
  private static final long MININCR   = 1 << 20;

  private final RandomAccessFile raf;
  private final boolean          ro;
  private final List<IBuf>       bbs;
  private final long             base;
  /**
   * mapSize is the mapped length and grows only in extend; size is the logical length, raised by
   * put and set by setSize, and get returns zeros past it.
   */
  private       long             mapSize;
  private       long             size;
  private final boolean          extendable;
  /**
   * A one-element array, so the copy constructor can hand the same flag to duplicates and an unmap
   * on one of them is seen by all.
   */
  private final boolean[]        unmapped;

  /**
   * Creates memory-mapped buffer for given file.
   * @param raf   file to read/write
   * @param ro    flag to read only
   * @param base  base of file part to use
   * @param size  size of file part to use
   * @return container
   * @throws IOException in case of failure
   */
  public static MemoryMapped create(RandomAccessFile raf, boolean ro, long base, long size) throws IOException {
    IBuf[] bbs = map(raf, ro, base, size);
    // Only writable instances are extendable, so a read-only one throws on any access past the
    // mapped size.
    return new MemoryMapped(raf, ro, bbs, base, size, !ro);
  }

  private MemoryMapped(RandomAccessFile raf, boolean ro, IBuf[] bbs, long base, long size, boolean extendable) {
    this.raf = raf;
    this.ro = ro;
    this.bbs = new ArrayList<>(bbs.length);
    for(int i=0;i<bbs.length; i++) this.bbs.add(bbs[i]);
    this.base = base;
    this.mapSize = size;
    this.size = mapSize;
    this.extendable = extendable;
    this.unmapped = new boolean[1];
  }

  private MemoryMapped(MemoryMapped parent) {
    this.raf  = parent.raf;
    this.ro   = parent.ro;
    this.bbs  = new ArrayList<>(parent.bbs.size());
    for(int i=0;i<parent.bbs.size(); i++) {
      // Each mapped segment gets its own duplicate so the position set during get does not move
      // the parent's; RafWrap segments are shared as they are.
      this.bbs.add(duplicate(parent.bbs.get(i)));
    }
    this.base = parent.base;
    this.mapSize = parent.mapSize;
    this.size = mapSize;
    // Copies never extend, so their segment list stays fixed and get can skip the per-segment lock
    // for mapped segments.
    this.extendable = false;
    this.unmapped = parent.unmapped;
  }

  /**
   * Creates nested instance for read only access.
   * @return new nested instance
   */
  public MemoryMapped duplicate() {
    // An extendable instance returns itself because extend can replace its segments; concurrent
    // access to it is instead guarded per segment in get and put.
    return extendable ? this : new MemoryMapped(this);
  }

  public byte getByte(long pos) throws IOException {
    // A one-byte access always lies in a single segment, so no null fallback is needed here.
    IBuf bb = selectBuf(pos, 1);
    return bb.getByte(getBufPos(pos));
  }


  public short getShort(long pos) throws IOException {
    IBuf bb = selectBuf(pos, 2);
    // Null means the value spans a segment boundary, e.g. an int at 2^28-2; its bytes are then
    // gathered through get and decoded with SerializationUtils.
    if (bb==null) return SerializationUtils.deserializeShort(getData(pos, 2), 0);
    return bb.getShort(getBufPos(pos));
  }


  public int getInt(long pos) throws IOException {
    IBuf bb = selectBuf(pos, 4);
    if (bb==null) return SerializationUtils.deserializeInt(getData(pos, 4), 0);
    return bb.getInt(getBufPos(pos));
  }


  public long getLong(long pos) throws IOException {
    IBuf bb = selectBuf(pos, 8);
    if (bb==null) return SerializationUtils.deserializeLong(getData(pos, 8), 0);
    return bb.getLong(getBufPos(pos));
  }

  
  public void get(long pos, byte[] buf, int off, int len) throws IOException {
    // Bytes past the logical size read as zero: with size 100, pos 96 and len 8, o is 4,
    // buf[off+4..off+8) is zeroed and only 4 bytes are copied.
    if (pos+len>=size) {
      if (pos>=size) {
        Arrays.fill(buf, off, off+len, (byte)0);
        return;
      }
      int o = (int)(size-pos);
      Arrays.fill(buf, off+o, off+len, (byte)0);
      len = o;
    }
    IBuf bb = selectBuf(pos, len);
    int bp = getBufPos(pos);
    if (bb !=null) {
      get(bb, bp, buf, off, len);
    } else {
      // Spanning copy: with pos 2^28-10 and len 30, the first 10 bytes come from segment 0 at
      // offset 268435446 and the next 20 from segment 1 at offset 0.
      int bi = getBufIdx(pos);
      while(len>0) {
        bb = bbs.get(bi);
        int ln = Math.min(len, WMAXSIZE-bp);
        get(bb, bp, buf, off, ln);
        off += ln;
        len -= ln;
        bp = 0;
        bi++;
      }

    }
  }


  public void put(long pos, byte[] buf, int off, int len) throws IOException {
    // The logical size is raised first; selectBuf then extends the mapping when writable or throws
    // when not.
    size = Math.max(size, pos+len);
    IBuf bb = selectBuf(pos, len);
    int bp = getBufPos(pos);
    if (bb !=null) {
      put(bb, bp, buf, off, len);
    } else {
      int bi = getBufIdx(pos);
      while(len>0) {
        bb = bbs.get(bi);
        int ln = Math.min(len, WMAXSIZE-bp);
        put(bb, bp, buf, off, ln);
        off += ln;
        len -= ln;
        bp = 0;
        bi++;
      }

    }
  }


  /**
   * Only mapped segments are forced; RafWrap writes go straight to the file.
   */
  public void force() {
    for(IBuf bb : bbs) force(bb);
  }


  public long getBase() {
    return base;
  }

  public long getSize() {
    return size;
  }


  /**
   * Changes only the logical size; the mapping is neither grown nor shrunk.
   */
  public void setSize(long size) {
    this.size = size;
  }


  public void unmap() {
    // The shared flag makes a second call, from this instance or any duplicate sharing it, return
    // without touching the segments.
    if (unmapped[0]) return;
    for(int i=0;i<bbs.size();i++) unmap(bbs.get(i));
    unmapped[0] = true;
  }

  
  /**
   * Checks the range and returns the one segment holding [pos, pos+len), or null when it spans two
   * segments, extending the mapping first when writable.
   */
  private IBuf selectBuf(long pos, int len) {
    if (pos<0) throw new IllegalArgumentException("Negative position");
    if (unmapped[0]) throw new IllegalStateException("Reading from unmapped buffer");
    long end = pos+len;
    if (end>mapSize) {
      if (!extendable) throw new IllegalArgumentException("Reading out of range");
      extend(end);
    }
    if (bbs.size()==1) return bbs.get(0);
    int posW = getBufIdx(pos);
    // Uses end-1, the last byte, so a range ending exactly on a segment boundary still counts as
    // one segment.
    int endW = getBufIdx(end-1);
    return posW==endW ? bbs.get(posW) : null;
  }

  /**
   * Collects a spanning primitive into a fresh array through get; reached only when selectBuf
   * returned null.
   */
  private synchronized byte[] getData(long pos, int len) throws IOException {
    byte[] out = new byte[len];
    get(pos, out, 0, len);
    return out;
  }

  private void get(IBuf bb, int bp, byte[] buf, int off, int len) throws IOException {
    // position and the bulk transfer are two calls on shared state, so they are held under one
    // lock on the segment when this instance may be shared or the segment is a RafWrap that moves
    // the file pointer.
    if (extendable || bb instanceof RafWrap) {
      synchronized(bb) {
        bb.position(bp);
        bb.get(buf, off, len);
      }

    } else {
      bb.position(bp);
      bb.get(buf, off, len);
    }
  }

  private void put(IBuf bb, int bp, byte[] buf, int off, int len) throws IOException {
    if (extendable) {
      synchronized(bb) {
        bb.position(bp);
        bb.put(buf, off, len);
      }

    } else {
      bb.position(bp);
      bb.put(buf, off, len);
    }
  }

  private void extend(long end) {
    // Index of the segment holding mapSize; if it exists it is partial, so it is dropped and
    // mapped again up to the new end, e.g. mapSize 2^28+100 removes segment 1 and remaps from
    // offset 2^28.
    int remap = getBufIdx(mapSize);
    if (remap<bbs.size()) unmap(bbs.remove(remap));
    // Start of the remapped segment, e.g. remap 2 gives offset 2<<28 = 536870912, measured
    // from base.
    long pos = (long)remap<<WOFFBITS;
    IBuf[] add = map(raf, ro, base+pos, end-pos);
    for(int i=0;i<add.length;i++) bbs.add(add[i]);
    mapSize = end;
  }

  /**
   * Offset inside a segment: position 600000000 gives 600000000 - 536870912 = 63129088.
   */
  private static int getBufPos(long pos) {
    return (int)(pos & WMAXMASK);
  }

  /**
   * Segment index from the high bits: position 600000000 gives 2.
   */
  private static int getBufIdx(long pos) {
    return (int)(pos>>>WOFFBITS);
  }

  private static IBuf[] map(RandomAccessFile raf, boolean ro, long pos, long len) {
    // Splits len into full segments plus a remainder: len 600000000 gives two full segments and
    // one of 63129088 bytes, and len 0 gives an empty array.
    int nMap = getBufIdx(len);
    int lSiz = getBufPos(len);
    IBuf[] out = new IBuf[lSiz==0 ? nMap : nMap+1];
    for(int i=0;i<nMap;i++) {
      out[i] = mapPart(raf, ro, pos, WMAXSIZE);
      pos += WMAXSIZE;
    }
    if (lSiz>0) {
      out[nMap] = mapPart(raf, ro, pos, lSiz);
    }
    return out;
  }

  private static IBuf mapPart(RandomAccessFile raf, boolean ro, long pos, int len) {
    IBuf out = null;
    try {
      // If mapping fails, the segment is served by seeking the file at the same offset instead.
      out = new MbbWrap(raf.getChannel().map(ro ? FileChannel.MapMode.READ_ONLY : FileChannel.MapMode.READ_WRITE, pos, len));
    } catch (IOException e) {
      out = new RafWrap(raf, pos);
    }
    return out;
  }


  private static void force(IBuf bb) {
    if (bb instanceof MbbWrap) ((MbbWrap)bb).mbb.force();
  }

  private static IBuf duplicate(IBuf bb) {
    // A duplicate shares content with the original but has its own position.
    if (bb instanceof MbbWrap) return new MbbWrap(((MbbWrap)bb).mbb.duplicate());
    return bb;
  }

  private static void unmap(IBuf bb) {
    if (bb instanceof MbbWrap) MappedByteBufferProvider.unmap(((MbbWrap)bb).mbb);
  }

  /**
   * Absolute primitive reads plus bulk get/put that act at the position last set by position, so
   * each bulk call must follow a position call.
   */
  public interface IBuf {
    byte  getByte (int pos) throws IOException;
    short getShort(int pos) throws IOException;
    int   getInt  (int pos) throws IOException;
    long  getLong (int pos) throws IOException;
    void  position(int pos) throws IOException;
    void  get (byte[] buf, int off, int len) throws IOException;
    void  put (byte[] buf, int off, int len) throws IOException;

  }

  private static class MbbWrap implements IBuf {
    private final MappedByteBuffer mbb;

    private MbbWrap(MappedByteBuffer mbb) {
      this.mbb = mbb;
    }

    @Override
    public byte  getByte (int pos) throws IOException { return mbb.get(pos);      }
    @Override
    public short getShort(int pos) throws IOException { return mbb.getShort(pos);  }
    @Override
    public int   getInt(int pos)   throws IOException { return mbb.getInt(pos);    }
    @Override
    public long  getLong(int pos)  throws IOException { return mbb.getLong(pos);   }

    @Override
    public void position(int pos) { mbb.position(pos); }

    @Override
    public void get (byte[] buf, int off, int len) throws IOException { mbb.get   (buf, off, len); }
    @Override
    public void put (byte[] buf, int off, int len) throws IOException { mbb.put   (buf, off, len); }
  }


  /**
   * Segment backed directly by the file: every access seeks to base+pos on the shared
   * RandomAccessFile.
   */
  private static class RafWrap implements IBuf {
    private final RandomAccessFile raf;
    private final long             base;

    private RafWrap(RandomAccessFile raf, long base) {
      this.raf  = raf;
      this.base = base;
    }

    @Override
    public synchronized byte  getByte (int pos) throws IOException { raf.seek(base+pos); return raf.readByte();    }
    @Override
    public short getShort(int pos) throws IOException { return SerializationUtils.deserializeShort(getData(pos, 2), 0); }
    @Override
    public int   getInt(int pos)   throws IOException { return SerializationUtils.deserializeInt  (getData(pos, 4), 0); }
    @Override
    public long  getLong(int pos)  throws IOException { return SerializationUtils.deserializeLong (getData(pos, 8), 0); }

    @Override
    public void position(int pos)  throws IOException { raf.seek(base+pos); }

    @Override
    public void get (byte[] buf, int off, int len) throws IOException { raf.read  (buf, off, len); }
    @Override
    public void put (byte[] buf, int off, int len) throws IOException { raf.write (buf, off, len); }


    /**
     * Synchronized so that the seek and read are not split; getShort, getInt and getLong all read
     * through here.
     */
    private synchronized byte[] getData(int pos, int len) throws IOException {
      byte[] out = new byte[len];
      position(pos);
      get(out, 0, len);
      return out;
    }

  }
  
}
