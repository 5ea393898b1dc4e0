/*
 * Stores variable-length byte records in one random-access storage as blocks aligned to a
 * power-of-two size. Each block has an 8-byte header holding flags, the block length and a CRC32
 * of the body, and the body may be compressed. Positions handed to callers pack the aligned offset
 * together with the block length, counted in size units, into the low bits, so later reads and
 * writes usually need no header lookup. A record is rewritten in place while it fits its block;
 * otherwise the block is invalidated and the record appended. The low nibble of the storage's
 * first byte records the block size, and stream Reader and Writer classes share the same format.
 */
package com.garnolor.dqc.tasks.identify.repository.file;

import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.zip.Compress;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

public class IndexedBlockStorage {
    /**
     * Flag in the high nibble of a block's first byte marking it deleted; the length stays in the
     * other header bytes so scans can still step over the block.
     */
    private static final byte MARK_INVALID = 0x40;

    private static final byte[] MARK_INVALID_BUF = new byte[] { MARK_INVALID };

    private static final byte MARK_COMPRESS = 0x20;

    /**
     * Requested block size; open replaces it with the size found in a non-empty storage, and clear
     * restores it.
     */
    private final int initBlockSize;

    private final BlockParams bp;

    private final IRWStorage storage;
    /**
     * Offset just past the last block; read returns null at or beyond it, while write and delete
     * throw.
     */
    private long top;

    public IndexedBlockStorage(int blockSize, boolean comp, IRWStorage storage) {
        this.initBlockSize = blockSize;
        this.storage = storage;

        this.bp = new BlockParams();

        bp.setBlockSize(initBlockSize);
        bp.setCompress(comp);
    }

    public void close() throws IOException {
        storage.close();
    }

    public void flush() throws IOException {
        storage.flush();
    }

    public void open() throws IOException {
        storage.open();
        top = storage.getSize();
        if (top > 0) {
            byte[] wbuf = new byte[1];
            storage.read(0, wbuf, 0, 1);
            // An existing storage dictates its own block size, overriding the constructor value,
            // so packed positions from earlier sessions still decode.
            bp.setBlockSizeShift(wbuf[0] & 0x0f);
        }
    }

    public void clear() throws IOException {
        storage.setSize(0);
        top = storage.getSize();
        bp.setBlockSize(initBlockSize);
    }

    public byte[] read(long pos) throws IOException {
        if (pos >= top) { return null; }
        int blen = getLength(pos);
        // Clearing the low bits strips the packed length and leaves the block start; header and
        // body are read together and the header is checked in place.
        long bpos = pos & bp.blockSizeIMask;
        byte[] wbuf = new byte[blen];
        storage.read(bpos, wbuf, 0, blen);
        return bp.convertBlockToData(wbuf, wbuf, 8, blen - 8, bpos);
    }

    public void delete(long pos) throws IOException {
        if (pos >= top) { throw new IllegalArgumentException("invalid position " + pos + " >= " + top); }
        invalidate(pos & bp.blockSizeIMask);
    }

    public long write(long pos, byte[] buffer) throws IOException {
        if (pos >= top) { throw new IllegalArgumentException("invalid position " + pos + " >= " + top); }
        int blen = getLength(pos);
        long bpos = pos & bp.blockSizeIMask;
        // The new block is padded to at least the old block's length, so an in-place rewrite keeps
        // the header length, and with it the length packed into pos, unchanged.
        buffer = bp.convertDataToBlock(buffer, blen);
        if (buffer.length > blen) {
            invalidate(bpos);
            // The data outgrew its block, so the returned position differs from pos and callers
            // must keep it in place of the old one.
            return append0(buffer);
        } else {
            // Block 0 must keep the storage's block size nibble after every overwrite.
            if (bpos == 0) { buffer[0] |= bp.blockSizeShift; }
            storage.write(bpos, buffer, 0, buffer.length);
            return pos;
        }
    }

    public long append(byte[] buffer) throws IOException {
        return append0(bp.convertDataToBlock(buffer, 0));
    }

    private long append0(byte[] buffer) throws IOException {
        // Rounds top up to the next block boundary: with 64-byte blocks and top 200, (200 + 63) &
        // ~63 gives 256.
        long pos = (top + bp.blockSizeMask) & bp.blockSizeIMask;
        if (pos == 0) { buffer[0] |= bp.blockSizeShift; }
        storage.write(pos, buffer, 0, buffer.length);
        top = pos + buffer.length;
        return bp.getPosAndLen(pos, buffer.length);
    }

    /**
     * A nonzero packed count gives the length without I/O: with shift 6, pos 194 holds count 2, so
     * the length is 2 << 6 = 128. A zero count means the length did not fit and is read from the
     * header's low 24 bits.
     */
    private int getLength(long pos) throws IOException {
        int bcnt = (int) (pos & bp.blockSizeMask);
        if (bcnt > 0) { return bcnt << bp.blockSizeShift; } else {
            byte[] wbuf = new byte[4];
            storage.read(pos & bp.blockSizeIMask, wbuf, 0, 4);
            return SerializationUtils.deserializeInt(wbuf, 0) & 0xffffff;
        }
    }

    private void invalidate(long pos) throws IOException {
        // Only the flag byte is overwritten, so the length bytes survive for scans; at offset 0
        // the block size nibble is kept.
        if (pos == 0) { storage.write(pos, new byte[] { (byte) (MARK_INVALID | bp.blockSizeShift) }, 0, 1); } else {
            storage.write(pos, MARK_INVALID_BUF, 0, 1);
        }
    }

    public static Reader getReader(InputStream is) {
        return new Reader(is);
    }

    public static Writer getWriter(int blockSize, boolean comp, OutputStream os) {
        final BlockParams bp = new BlockParams();
        bp.setCompress(comp);
        bp.setBlockSize(blockSize);
        return new Writer(bp, os);
    }

    /**
     * Opens and closes the storage itself and walks blocks from offset 0 by header length. This
     * works because every block length is a multiple of the block size and blocks lie back to
     * back. A header or body running past the end raises EOFException, which is reported as a
     * truncated block and marks the result not ok.
     */
    public static Map getInfo(IRWStorage storage) throws IOException {
        Map out = new TreeMap();
        boolean ok = true;
        CRC32 crcTool;

        storage.open();

        final long size = storage.getSize();
        out.put("fileSize", new Long(size));

        BlockParams bp = new BlockParams();
        byte[] hdr = new byte[8];
        storage.read(0, hdr, 0, 4);
        bp.setBlockSizeShift(hdr[0] & 0x0f);
        out.put("blockSize", new Integer(bp.blockSizeMask + 1));

        crcTool = new CRC32();
        long pos = 0L;
        int len = 0;
        int numBlocks = 0;
        int numCompr = 0;
        int numBadCRC = 0;
        int numFree = 0;
        long sizeBlocks = 0;
        long sizeFree = 0;
        // Only the first 100 bad-CRC offsets are kept, though the count keeps growing.
        long[] badCRCpos = new long[100];

        try {
            while (pos < size) {
                storage.read(pos, hdr, 0, 8);
                byte flg = (byte) (hdr[0] & 0xf0);
                // Clearing the flag byte leaves just the 24-bit length in the decoded int.
                hdr[0] = 0;
                len = SerializationUtils.deserializeInt(hdr, 0);

                if ((flg & MARK_INVALID) != 0) {
                    numFree++;
                    sizeFree += len;
                } else {
                    numBlocks++;
                    sizeBlocks += len;
                    if ((flg & MARK_COMPRESS) != 0) { numCompr++; }
                    final int crc1 = SerializationUtils.deserializeInt(hdr, 4);
                    final byte[] buf = new byte[len - 8];
                    storage.read(pos + 8, buf, 0, buf.length);
                    crcTool.reset();
                    crcTool.update(buf, 0, buf.length);
                    final int crc2 = (int) crcTool.getValue();

                    if (crc1 != crc2) {
                        if (numBadCRC < badCRCpos.length) { badCRCpos[numBadCRC] = pos; }
                        numBadCRC++;
                    }
                }

                pos += len;
            }
        } catch (EOFException exc) {
            // record the truncated block
            out.put("truncatedBlockPos", new Long(pos));
            out.put("truncatedBlockLen", new Integer(len));
            ok = false;
        }

        storage.close();

        out.put("blocksUsed", new Integer(numBlocks));
        out.put("blocksCompressed", new Integer(numCompr));
        out.put("blocksFree", new Integer(numFree));
        out.put("sizeUsed", new Long(sizeBlocks));
        out.put("sizeFree", new Long(sizeFree));
        out.put("crcErrors", new Integer(numBadCRC));

        if (numBadCRC > 0) {
            ok = false;
            // With 100 or more errors the full 100-entry array is stored; otherwise it is trimmed
            // to the count.
            long[] tmp = badCRCpos;
            if (numBadCRC < badCRCpos.length) {
                tmp = new long[numBadCRC];
                System.arraycopy(badCRCpos, 0, tmp, 0, numBadCRC);
            }
            out.put("crcErrorsPos", tmp);
        }

        out.put("ok", new Boolean(ok));

        return out;
    }


    /**
     * Holds the block size as shift and masks, plus reusable CRC, buffer and compressor; the
     * conversion methods are synchronized because they share these objects.
     */
    private static class BlockParams {
        private static final byte[] DUMMY_8_BYTES = new byte[8];

        private final CRC32 crcTool;

        private final ByteArrayOutputStream baos;
        private final Compress compress;

        private boolean comp;
        private int blockSizeShift;
        private int blockSizeMask;
        /**
         * Clears offset bits below a block boundary, while blockSizeMask selects the packed length
         * count.
         */
        private int blockSizeIMask;

        private BlockParams() {
            this.crcTool = new CRC32();
            this.baos = new ByteArrayOutputStream(4096);
            this.compress = new Compress();

            this.comp = false;
            this.blockSizeShift = 6;
            this.blockSizeMask = (1 << blockSizeShift) - 1;
            this.blockSizeIMask = ~blockSizeMask;
        }

        /**
         * Writes a placeholder header, then the body and zero padding, and finally stores the
         * length and a CRC over everything after the header. Data shorter than 32 bytes is never
         * compressed. Setting byte 0 to the flag overwrites part of the serialized length, which
         * is why readers mask the int with 0xffffff.
         */
        private synchronized byte[] convertDataToBlock(byte[] buf, int blen) throws IOException {
            final int len;

            baos.reset();
            baos.write(DUMMY_8_BYTES);

            final byte first;
            if ((comp) && (buf.length >= 32)) {
                len = compress.compress(buf, 0, buf.length, baos);
                first = MARK_COMPRESS;
            } else {
                baos.write(buf);
                len = buf.length;
                first = 0;
            }

            blen = Math.max(blen, calcBlockLen(len));

            for (int i = len + 8; i < blen; i++) { baos.write(0); }

            buf = baos.toByteArray();
            crcTool.reset();
            crcTool.update(buf, 8, buf.length - 8);

            SerializationUtils.serializeInt(blen, buf, 0);
            SerializationUtils.serializeInt((int) crcTool.getValue(), buf, 4);
            buf[0] = first;

            return buf;
        }

        /**
         * pfx carries the header and buf/off/len the body; random reads pass one array for both,
         * stream reads two. An invalid block returns null before any CRC check.
         */
        private synchronized byte[] convertBlockToData(byte[] pfx, byte[] buf, int off, int len, long pos) throws IOException {

            if ((pfx[0] & MARK_INVALID) != 0) { return null; }

            final int crc1 = SerializationUtils.deserializeInt(pfx, 4);

            crcTool.reset();
            crcTool.update(buf, off, len);

            final int crc2 = (int) crcTool.getValue();

            if (crc1 != crc2) { throw new IOException("Bad CRC of record at position " + pos); }

            baos.reset();

            if ((pfx[0] & MARK_COMPRESS) != 0) {
                compress.uncompress(buf, off, len, baos);
            } else {
                baos.write(buf, off, len);
            }

            return baos.toByteArray();
        }

        /**
         * Rounds up to a power of two: 100 gives 128 with shift 7, and values of 1 or less give 1
         * with shift 0.
         */
        private void setBlockSize(int bs) {
            int b = 1;
            blockSizeShift = 0;

            while (b < bs) {
                b += b;
                blockSizeShift++;
            }

            blockSizeMask = b - 1;
            blockSizeIMask = ~blockSizeMask;
        }

        private void setBlockSizeShift(int bss) {
            blockSizeShift = bss;
            blockSizeMask = (1 << bss) - 1;
            blockSizeIMask = ~blockSizeMask;
        }

        private void setCompress(boolean comp) {
            this.comp = comp;
        }

        /**
         * Returns the offset alone when the count overflows the low bits: with shift 6, a
         * 4096-byte block gives 64 > 63, so getLength falls back to the header.
         */
        private long getPosAndLen(long bpos, int blen) {
            blen >>= blockSizeShift;
            if (blen > blockSizeMask) { return bpos; } else { return bpos | blen; }
        }

        /**
         * Adds the header and about 1.25 blocks of slack before truncating to a boundary. With
         * 64-byte blocks, 100 bytes give (8 + 100 + 78) & ~63 = 128, and 56 bytes, which would fit
         * 64 exactly, still get 128 and leave room to grow in place.
         */
        private int calcBlockLen(int len) {
            return (8 + len + (blockSizeMask * 5 / 4)) & blockSizeIMask; // round up to block boundary with some slack
        }
    }


    /**
     * Reads blocks sequentially from a stream and tracks each block's offset, so it reports the
     * same packed positions the random-access storage would.
     */
    public static class Reader {
        private final InputStream is;

        private final byte[] workBuf = new byte[8];

        private final BlockParams bp = new BlockParams();

        private long position = 0;

        private Reader(InputStream is) {
            this.is = is;
        }

        /**
         * Returns the next block's data and stores its packed position in positions[0]. A deleted
         * block returns null with invalid[0] true. End of stream, even partway through a block,
         * returns null with invalid[0] false, so callers must check the flag. A CRC mismatch
         * throws IOException.
         */
        public byte[] read(long[] positions, boolean[] invalid, boolean[] crc) throws IOException {
            try {
                byte[] bin;
                invalid[0] = false;
                FsUtil.readFully(is, workBuf, 0, 8);
                if (position == 0) { bp.setBlockSizeShift(workBuf[0] & 0x0f); }
                final int len = SerializationUtils.deserializeInt(workBuf, 0) & 0xffffff;
                if ((workBuf[0] & MARK_INVALID) != 0) {
                    invalid[0] = true;
                    skip(is, len - 8);
                    bin = null;
                } else {
                    bin = new byte[len - 8];
                    FsUtil.readFully(is, bin, 0, bin.length);
                    bin = bp.convertBlockToData(workBuf, bin, 0, bin.length, position);
                }
                positions[0] = bp.getPosAndLen(position, len);
                position += len;
                return bin;
            } catch (EOFException exc) {
                return null;
            }
        }

        public void close() throws IOException {
            is.close();
        }

        /**
         * InputStream.skip may return 0 before the end, so reading one byte tells a stall apart
         * from end of stream.
         */
        private static void skip(InputStream is, long len) throws IOException {
            while (len > 0) {
                long s = is.skip(len);
                if (s <= 0) {
                    // skip made no progress - read a byte to detect end of stream
                    if (is.read() < 0) { throw new EOFException(); }
                    s = 1;
                }
                len -= s;
            }
        }

    }

    /**
     * Writes blocks back to back; each length is a multiple of the block size, so the running
     * position stays aligned and packs like append's.
     */
    public static class Writer {
        private final BlockParams bp;
        private final OutputStream os;

        private long position = 0;

        private Writer(BlockParams bp, OutputStream os) {
            this.bp = bp;
            this.os = os;
        }

        public long write(byte[] buf) throws IOException {
            // Passing 0 as the minimum length sizes each block by its own data alone.
            buf = bp.convertDataToBlock(buf, 0);
            if (position == 0) { buf[0] |= bp.blockSizeShift; }
            os.write(buf);
            final long pos = bp.getPosAndLen(position, buf.length);
            position += buf.length;
            return pos;
        }

        public void close() throws IOException {
            os.close();
        }
    }
}
