/*
 * Parses and validates a string lookup file header held in a byte buffer. It checks the stamp and
 * the text signature, loads the matching-value generator configuration, and keeps the data and
 * index offsets for later readers.
 */
package com.garnolor.dqc.tasks.common.data.stringLookup;

import com.garnolor.dqc.commons.io.IByteBufferAbstraction;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.tasks.common.data.LookupConstant;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.IOException;

public class StringLookupHeader {
    public static final String SIGNATURE = "Cif String Lookup file v. 1.0\n";
    public static final byte[] SIGNATURE_BYTES = StringUtil.getUtf8Bytes(SIGNATURE);

    private final int dataStart;
    private final int indexStart;
    private final int indexEnd;

    private final MatchingValueGeneratorConfig matchingValueGenerator;

    /**
     * The three offsets are read at 4, 8 and 12 bytes past the caller's pos, not past the position
     * checkHeader advances to, because checkHeader only changes its own copy of pos.
     */
    public StringLookupHeader(IByteBufferAbstraction mbb, int pos) throws IOException {
        // One-element out-parameter through which checkStampAt reports the stamp version; 0 means
        // the stamp did not match.
        int[] version = new int[1];
        this.matchingValueGenerator = checkHeader(mbb, pos, version);
        this.dataStart = mbb.getInt(pos + 4);
        this.indexStart = mbb.getInt(pos + 8);
        this.indexEnd = mbb.getInt(pos + 12);
    }

    private MatchingValueGeneratorConfig checkHeader(IByteBufferAbstraction mbb, int pos, int[] version) throws IOException {
        pos = LookupConstant.checkStampAt(mbb, pos, version);
        if (version[0] == 0) {
            throw new IllegalStateException("invalid lookup file: stamp does not match");
        }
        pos += 12;
        final int[] lineLength = new int[1];
        String sig = FsUtil.readLine(mbb, pos, lineLength);
        if (!SIGNATURE.trim().equals(sig)) {
            throw new IllegalStateException("invalid lookup file, wrong signature: " + sig);
        }
        MatchingValueGeneratorConfig config = new MatchingValueGeneratorConfig();

        // Lookups with stamp version 2 have no generator configuration.
        if (version[0] == 2) {
            return config;
        }

        // For other stamp versions the configuration follows the signature line: a short giving a
        // byte length, then that many bytes, which are handed to deserialize.
        pos += lineLength[0];

        final int len = mbb.getShort(pos);
        final byte[] buf = new byte[len];
        FsUtil.readFully(buf, mbb, pos + 2);
        config.deserialize(buf);

        return config;
    }

    public int getDataStart() {
        return dataStart;
    }

    public int getIndexEnd() {
        return indexEnd;
    }

    public int getIndexStart() {
        return indexStart;
    }

    public MatchingValueGeneratorConfig getMatchingValueGenerator() {
        return matchingValueGenerator;
    }
}
