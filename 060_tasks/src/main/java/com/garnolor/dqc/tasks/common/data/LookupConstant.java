package com.garnolor.dqc.tasks.common.data;

import com.garnolor.dqc.commons.io.IByteBufferAbstraction;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.FsUtil;

import java.io.IOException;
import java.util.Arrays;

public class LookupConstant {
    //file extension
    public final static String EXTENSION = "lkp";

    //fixed file signature - old
    public final static byte[] STAMP_BYTES_2 = StringUtil.getUtf8Bytes("CIF2");

    //fixed file signature - new
    private final static byte[] STAMP_BYTES_3 = StringUtil.getUtf8Bytes("CIF3");
    /**
     * Not final, so the stamp written for new files can be swapped at runtime; the read check
     * still compares against both fixed stamps.
     */
    public static byte[] STAMP_BYTES = STAMP_BYTES_3;

    //CIF id prefix
    public final static String CIFID_PREFIX = "LKP";

    /**
     * Only a section of this type is taken as lookup data in a CIF container.
     */
    public final static int CIF_SECTION_TYPE = 16;

    /**
     * Check for matching stamp at the current position in stream.
     *
     * @param mbb the file to read from
     * @param pos starting position
     * @param verA receives the detected version in its first element (2, 3, or 0 if no stamp matched)
     * @return position at the end of stamp
     * @throws IOException
     */
    public static int checkStampAt(IByteBufferAbstraction mbb, int pos, int[] verA) throws IOException {
        // Both stamps are four UTF-8 bytes, so exactly four bytes are read.
        byte[] stamp = new byte[4];

        FsUtil.readFully(stamp, mbb, pos);

        if (Arrays.equals(stamp, STAMP_BYTES_2))
            verA[0] = 2;
        else if (Arrays.equals(stamp, STAMP_BYTES_3))
            verA[0] = 3;
        else
            verA[0] = 0;

        // Advances past the stamp even when no version matched; callers must check verA[0] for 0.
        return pos + 4;
    }
}
