package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.commons.io.IByteBufferAbstraction;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.FsUtil;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reads the header of an indexed set lookup file:
 * STAMP (4 bytes)
 * SIGNATURE (line)
 * level count, index offsets and the result offset (4 bytes each)
 */
public class IndexedSetLookupHeader {
    /**
     * Signature line expected right after the stamp.
     */
    private static final String SIGNATURE = "Cif IndexedSet Lookup file v. 0.0\n";
    public static final byte[] SIGNATURE_BYTES = StringUtil.getUtf8Bytes(SIGNATURE);
    public static byte[] STAMP_BYTES = StringUtil.getUtf8Bytes("CIF2");

    private final int[] indexOffsetArray;
    private final int resultOffset;

    /**
     * The level count is read first; the index offsets and the result offset
     * follow it.
     */
    public IndexedSetLookupHeader(IByteBufferAbstraction mbb, int pos) throws IOException {
        checkHeader(mbb, pos);
        pos += STAMP_BYTES.length + SIGNATURE_BYTES.length;
        int levelCount = mbb.getInt(pos);
        pos += 4;
        this.indexOffsetArray = new int[levelCount];
        for (int i = 0; i < this.indexOffsetArray.length; i++) {
            this.indexOffsetArray[i] = mbb.getInt(pos + i * 4);
        }
        this.resultOffset = mbb.getInt(pos + levelCount * 4);
    }

    private void checkHeader(IByteBufferAbstraction mbb, int pos) throws IOException {
        byte[] stamp = new byte[STAMP_BYTES.length];
        FsUtil.readFully(stamp, mbb, pos);
        if (!Arrays.equals(stamp, STAMP_BYTES)) {
            throw new IllegalStateException("invalid lookup file: stamp does not match");
        }
        String sig = FsUtil.readLine(mbb, pos + STAMP_BYTES.length);
        // Compared after trimming because readLine returns the line without its newline.
        if (!SIGNATURE.trim().equals(sig)) {
            throw new IllegalStateException("invalid lookup file, wrong signature: " + sig);
        }
    }

    public int[] getIndexOffsetArray() {
        return this.indexOffsetArray;
    }

    public int getResultOffset() {
        return this.resultOffset;
    }
}
