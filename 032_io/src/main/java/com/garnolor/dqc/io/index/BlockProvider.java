package com.garnolor.dqc.io.index;

import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.io.storage.IRWStorage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/** The class for algorithm creating index structures.
 * The design priorities are:
 * <li>Minimum code complexity</li>
 * <li>Minimum data loss when corrupted data is read</li>
 * <li>Minimum data duplication</li>
 * <li>Maximize space usage for upper level engines (support for one or more block)</li>
 */
public class BlockProvider {
    /** The magic identifying uncleanly closed file */
    private static final byte[] MAGIC_DIRTY = {-70, -33};
    /** The length of header */
    private static final short BLOCK_HEADER_LEN = 4 + 2 + 2 + 4 + 4;
    /** The initial block size */
    private final int initBlockSize;
    /** The current block size for occupied area*/
    private int blockSize;
    /** The data size extracted from block size */
    private int blockDataSize;
    /** The underlaying storage */
    private final IRWStorage storage;
    /** The cleanly shutdown flag */
    private boolean clean;
    /** The meta data block */
    private byte[] metaBlock;
    /** The topmost block in file */
    private int top;
    /** The set of free blocks */
    private MySortedIntSet freeIds = new MySortedIntSet();

    /** Create the block provider object over given storage.
     * @param storage the underlaying storage
     * @param blockSize the block size for very begin (0 if the file is not initialized).
     */
    public BlockProvider(IRWStorage storage, int blockSize) {
        // Block size is rounded down to a multiple of 256 with a minimum of 256. For example, 1000
        // becomes 768 and 100 becomes 256.
        this.storage = storage;
        blockSize &= ~255;
        this.initBlockSize = (short)(blockSize < 256 ? 256 : blockSize);
    }

    /** Open the storage and read the sizes from the header. */
    public void open() throws IOException {
        freeIds.clear();
        storage.open();
        long sz = storage.getSize();
        // A storage too short to hold the header is treated as new: block 0 is the header and meta
        // block, so the first data block is 1.
        if (sz < BLOCK_HEADER_LEN) {
            top = 1;
            clean = true;
            blockSize = initBlockSize;
            blockDataSize = blockSize - BLOCK_HEADER_LEN;
            metaBlock = null;
            return;
        }
        // Header layout: top at offset 0, clean marker at 4, block size at 6, then 4 bytes, then
        // the next-chain id at 12. Totals 16 bytes.
        byte[] hdr = new byte[BLOCK_HEADER_LEN];
        storage.read(0, hdr, 0, hdr.length);
        this.top = SerializationUtils.deserializeInt(hdr, 0);
        // A non-zero short at offset 4, such as the one setDirty writes, marks an unclean
        // shutdown.
        this.clean = SerializationUtils.deserializeShort(hdr, 4) == 0;
        this.blockSize = SerializationUtils.deserializeShort(hdr, 6);
        // The free list is kept as a block chain starting at block 0's next pointer.
        int[] free = loadBlockChain(SerializationUtils.deserializeInt(hdr, 12));
        for (int i=0; i< free.length; i++) freeIds.add(free[i]);
        this.blockDataSize = this.blockSize - BLOCK_HEADER_LEN;
        metaBlock = new byte[blockDataSize];
        // The meta block follows the header inside block 0 and fills the rest of it.
        storage.read(BLOCK_HEADER_LEN, metaBlock, 0, metaBlock.length);
    }

    /** Close the underlaying storage */
    public void close() throws IOException {
        flush();
        storage.close();
        freeIds.clear();
    }

    /** Completly clear the underlaying storage */
    public void clear() throws IOException {
        blockSize = initBlockSize;
        blockDataSize = blockSize - BLOCK_HEADER_LEN;
        top = 1;
        freeIds.clear();
        flush();
    }

    /** True if the file is cleanly shutdown */
    public boolean isClean() {
        return clean;
    }

    /** Mark the file as unclean. Call this before doing destructive writes to header */
    public void setDirty() throws IOException {
        // Overwrites only the clean marker at offset 4 and flushes at once, so a crash before the
        // next flush leaves the file marked unclean.
        storage.write(4, MAGIC_DIRTY, 0, MAGIC_DIRTY.length);
        storage.flush();
    }

    /** Flush all data to storage, but make it cleanly shutdown */
    public void flush() throws IOException {
        byte[] hdr = new byte[BLOCK_HEADER_LEN];
        int[] free = freeIds.getArray();
        int fn = free.length;
        // Free blocks at the end of the file are dropped by lowering top instead of being chained.
        // For example, with top 10 and free {5,8,9}, top becomes 8 and only 5 stays free.
        while (fn>0 && free[fn-1] == top-1) {
            fn--;
            top--;
            freeIds.pop(fn);
        }
        // The remaining free ids are written as a chain: each free block's header points to the
        // next one, the last points to 0, and block 0 holds the first.
        for (int id=0, fi=0; ;) {
            int nxt = fi < fn ? free[fi++] : 0;
            SerializationUtils.serializeInt(nxt, hdr, 4 + 2 + 2 + 4);
            if (id == 0) {
                SerializationUtils.serializeInt(this.top, hdr, 0);
                // Writing blockSize as an int at offset 4 also zeroes the short clean marker at 4,
                // because the value fits in the low 16 bits. The size is read back as the short at
                // 6.
                SerializationUtils.serializeInt(this.blockSize, hdr, 4);
                storage.write(0, hdr, 0, hdr.length);
                if (metaBlock != null) {
                    storage.write(BLOCK_HEADER_LEN, metaBlock, 0, metaBlock.length);                    
                }
            } else {
                SerializationUtils.serializeInt(id, hdr, 0);
                storage.write(id*(long)this.blockSize, hdr, 0, hdr.length);
            }
            id = nxt;
            if (id <= 0) break;
        }
        // The file is truncated to top blocks, removing the trailing free blocks trimmed above.
        storage.setSize(top * (long)this.blockSize);
        storage.flush();
        clean = true;
    }

    /** Get the usable data size of a block, without the reserved header space */
    public int getBlockSize() {
        return blockDataSize;
    }

    /** Get binary data for meta block. The meta block is fixed size user
     * provided area inside meta block. It can be used for anything like
     * size of index, name of index structure, characteristic of storage, etc. */
    public byte[] getMetaBlock() {
        return metaBlock;
    }

    /** Fill the meta data block */
    public void setMetaBlock(byte[] buf) {
        if (metaBlock == null) metaBlock = new byte[blockDataSize];
        // Longer input is cut to the block data size; shorter input leaves the rest of the earlier
        // content in place.
        System.arraycopy(buf, 0, metaBlock, 0, Math.min(buf.length, metaBlock.length));
    }

    /** Get the block with given id. It can contain multiple continuation storage.
     * It is up to caller to write correct data to blocks.
     */
    public IDataBlock getBlock(int id) throws IOException {
        // Block 0 is the header, and ids at or above top are not allocated.
        if (id < 1 || id >= this.top)
            throw new IllegalArgumentException("Invalid block number " + id);
        DataBlock bi = new DataBlock();
        bi.id = id;
        bi.firstBlock = new byte[blockSize];
        storage.read(id*(long)blockSize, bi.firstBlock, 0, blockSize);
        // Offset 12 of a block header holds the first continuation block, giving a singly linked
        // chain that ends at 0.
        bi.ext = loadBlockChain(SerializationUtils.deserializeInt(bi.firstBlock, 12));
        return bi;
    }

    /** Load the block nr containing the chain of subsequent blocks */
    private int[] loadBlockChain(int id) throws IOException {
        byte[] hdr = new byte[BLOCK_HEADER_LEN];
        int[] tmp = new int[10];
        int tmpi = 0;
        // Follows the next pointers until one is 0 or less. Each block must carry its own id at
        // offset 0, otherwise the chain is rejected as corrupt.
        for (; id>0; id = SerializationUtils.deserializeInt(hdr, 12)) {
            if (tmpi >= tmp.length) tmp = extArr(tmp, tmpi * 2);
            tmp[tmpi++] = id;
            storage.read(id*(long)blockSize, hdr, 0, hdr.length);
            if (id != SerializationUtils.deserializeInt(hdr, 0))
                throw new IOException("Invalid block header " + id);
        }
        return extArr(tmp, tmpi);
    }

    /** Create new block */
    public IDataBlock createBlock() throws IOException {
        DataBlock bi = new DataBlock();
        bi.id = getFreeId();
        bi.ext = new int[0];
        return bi;
    }

    /** Return free block number */
    private int getFreeId() {
        // Reuses the smallest free id first, then grows the file.
        int out = freeIds.pop();
        if (out<0) out = top++;
        return out;
    }

    /** Add unused block to set of free ids */
    private void freeId(int id) {
        freeIds.add(id);
    }

    private static int[] extArr(int[] arr, int n) {
        if (n == arr.length) return arr;
        int[] out = new int[n];
        System.arraycopy(arr, 0, out, 0, Math.min(n, arr.length));
        return out;
    }

    /** Scan the given storage and get general information about
     * its state.
     * @param storage the storage to check
     * @param out the map where information is stored
     * @return true if file was is consistent
     * @throws IOException
     */
    static boolean getInfo(IRWStorage storage, Map<String, Object> out) throws IOException {
        storage.open();
        out.put("fileSize", new Long(storage.getSize()));
        byte[] hdr = new byte[BLOCK_HEADER_LEN];
        storage.read(0, hdr, 0, hdr.length);
        int top = SerializationUtils.deserializeInt(hdr, 0);
        // The block size is read as the short at offset 6, independent of the clean marker at 4.
        int blockSize = SerializationUtils.deserializeShort(hdr, 6);
        out.put("blockCount", new Integer(top));
        out.put("blockSize", new Integer(blockSize));
        out.put("blockDataSize", new Integer(blockSize - BLOCK_HEADER_LEN));
        int numBad = 0;
        int[] badIds = new int[100];
        // A block whose header id differs from its position counts as bad; any bad block skips the
        // free-list scan.
        for (int i=1; i<top; i++) {
            storage.read(i * (long)blockSize, hdr, 0, hdr.length);
            if (i == SerializationUtils.deserializeInt(hdr, 0)) continue;
            if (numBad >= badIds.length) badIds = extArr(badIds, numBad*2);
            badIds[numBad++] = i;
        }
        out.put("badBlocks", extArr(badIds, numBad));
        storage.close();
        if (numBad > 0) return false;
        BlockProvider bp = new BlockProvider(storage, blockSize);
        bp.open();
        out.put("freeBlocks", bp.freeIds.getArray());
        bp.close();
        return true;
    }

    /** The info structure uset to get block properties, or data */
    public class DataBlock implements IDataBlock {
        private int id;
        private byte[] firstBlock;
        private int[] ext;

        public int getId() {
            return id;
        }

        public InputStream getInputStream() {
            return new MyInputStream();
        }

        public OutputStream getOutputStream() {
            return new MyOutputStream();
        }

        /**
         * Only continuation blocks are freed; the block's own id stays allocated.
         */
        public void delete() {
            for (int i = 0; i < ext.length; i++)
                freeIds.add(ext[i]);
            try {
                storage.write(id * (long)blockSize + 12, new byte[4], 0, 4);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            ext = null;
        }

        private class MyInputStream extends InputStream {
            private byte[] buf = null;
            private int bpos, epos;

            public int read() throws IOException {
                if (buf == null) {
                    if (firstBlock == null) {
                        buf = new byte[blockSize];
                        storage.read(id * (long)buf.length, buf, 0, buf.length);
                    } else {
                        buf = firstBlock;
                        firstBlock = null;
                    }
                    // Each physical block begins with a header, so data starts at BLOCK_HEADER_LEN
                    // in every block of the chain.
                    bpos = BLOCK_HEADER_LEN;
                    epos = 0;
                }
                if (bpos >= buf.length) {
                    if (epos >= ext.length) return -1;
                    // The buffer is reused for continuation blocks, so firstBlock is consumed only
                    // once.
                    storage.read(ext[epos++] * (long)buf.length, buf, 0, buf.length);
                    bpos = BLOCK_HEADER_LEN;
                }
                return buf[bpos++] & 255;
            }

            public void close() throws IOException {
                buf = null;
            }
        }

        private class MyOutputStream extends OutputStream {
            private byte[] buf = null;
            private int bpos, epos;

            /**
             * Writes the last partial block, then frees continuation blocks the new content no
             * longer uses. epos counts from -1 for the first block, so the increment turns it into
             * the number of used continuation blocks.
             */
            public void close() throws IOException {
                if (buf == null) {
                    buf = new byte[blockSize];
                    epos = -1;
                }
                flush();
                epos ++;
                for (int i = epos; i < ext.length; i++)
                    freeId(ext[i]);
                ext = extArr(ext, epos);
                buf = null;
            }

            public void flush() throws IOException {
                // The last written block ends the chain, so its next pointer is 0.
                int wid = epos == -1 ? id : ext[epos];
                SerializationUtils.serializeInt(wid, buf, 0);
                SerializationUtils.serializeInt(0, buf, 12);
                storage.write(wid * (long)blockSize, buf, 0, buf.length);
            }

            public void write(int b) throws IOException {
                if (buf == null) {
                    buf = new byte[blockSize];
                    bpos = BLOCK_HEADER_LEN;
                    epos = -1;
                }
                if (bpos >= buf.length) {
                    // The chain is extended by one newly allocated block only when the existing
                    // chain is exhausted.
                    if (epos + 1 >= ext.length) {
                        ext = extArr(ext, ext.length + 1);
                        ext[epos + 1] = getFreeId();
                    }
                    int wid = epos == -1 ? id : ext[epos];
                    epos ++;
                    SerializationUtils.serializeInt(wid, buf, 0);
                    // Every full block is written with a pointer to the block that follows it.
                    SerializationUtils.serializeInt(ext[epos], buf, 12);
                    storage.write(wid * (long)blockSize, buf, 0, buf.length);
                    bpos = BLOCK_HEADER_LEN;
                }
                buf[bpos++] = (byte)b;
            }
        }
    }

    /** Set of sorted int values */
    private static class MySortedIntSet {
        private int[] data = new int[10];
        private int count = 0;

        private void clear() {
            count = 0;
        }

        private int[] getArray() {
            int[] out = new int[count];
            System.arraycopy(data, 0, out, 0, count);
            return out;
        }

        /**
         * Keeps the data sorted and ignores duplicates; insertion is a linear scan.
         */
        private void add(int val) {
            int i = 0;
            for (i = 0; i < count; i++) {
                if (data[i] == val) return;
                if (data[i] > val) break;
            }
            if (count >= data.length) {
                int[] nd = new int[count * 2];
                System.arraycopy(data, 0, nd, 0, count);
                data = nd;
            }
            System.arraycopy(data, i, data, i+1, count - i);
            data[i] = val;
            count ++;
        }

        private int pop(int i) {
            // Returns -1 when empty or out of range, which getFreeId treats as "allocate a new
            // block".
            if (count == 0 || i >= count) return -1;
            int out = data[i];
            System.arraycopy(data, i+1, data, i, count-i-1);
            count--;
            return out;
        }


        private int pop() {
            return pop(0);
        }
    }
}
