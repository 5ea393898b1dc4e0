package com.garnolor.dqc.tasks.common.data.selectiveMatchingLookup;

import com.garnolor.dqc.commons.io.IByteBufferAbstraction;
import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.tasks.common.data.DataStoreHeader;
import com.garnolor.dqc.tasks.common.data.LookupConstant;
import com.garnolor.dqc.tasks.common.data.stringLookup.StringLookupHeader;

import java.io.IOException;

public class SelectiveMatchingLookupHeader {

    public static final String SIGNATURE = "Cif Selective Matching Lookup Table file v. 1.0\n";
    public static final byte[] SIGNATURE_BYTES = StringUtil.getUtf8Bytes(SIGNATURE);

    /*
     * Data store header
     */
    private final DataStoreHeader dataStoreHeader;

    /*
     * String lookup header
     */
    private final StringLookupHeader lookupHeader;

    /**
     * Column names
     */
    private String[] columnNames;

    /**
     * Constructor.
     *
     * @param mbb buffer abstraction source
     * @param pos position in the buffer
     */
    public SelectiveMatchingLookupHeader(IByteBufferAbstraction mbb, int pos) throws IOException {
        checkHeader(mbb, pos);
        lookupHeader = new StringLookupHeader(mbb, mbb.getInt(pos + 4));
        dataStoreHeader = new DataStoreHeader(mbb.getInt(pos + 8), mbb.getInt(pos + 12), mbb.getInt(pos + 16));
    }

    private void checkHeader(IByteBufferAbstraction mbb, int pos) throws IOException {
        final int[] versionOut = new int[1];
        pos = LookupConstant.checkStampAt(mbb, pos, versionOut);

        if (versionOut[0] == 0)
            throw new IllegalStateException("invalid lookup file: stamp does not match");

        pos += 4 * 4; // skip stamp

        final int[] lengthOut = new int[1];
        String sig = FsUtil.readLine(mbb, pos, lengthOut);
        if (!SIGNATURE.trim().equals(sig))
            throw new IllegalStateException("invalid lookup file, wrong signature: " + sig);
        pos += lengthOut[0];

        //	read columns
        columnNames = StringUtil.split(SerializationUtils.deserializeString(mbb, pos), '\u0000');
    }

    public DataStoreHeader getDataStoreHeader() {
        return dataStoreHeader;
    }

    public StringLookupHeader getLookupHeader() {
        return lookupHeader;
    }

    /**
     * @return columns names that were set by the builder
     */
    public String[] getColumnNames() {
        return columnNames;
    }

}
