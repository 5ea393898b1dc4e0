/*
 * Parses and validates the header of a matching lookup file. checkHeader first verifies the stamp
 * and the signature line. The constructor then reads integer offsets after the start position to
 * build the string lookup header and the data store header. Column names come from a fixed
 * one-column array and are never read from the file.
 */
package com.garnolor.dqc.tasks.common.data.matchingLookup;

import com.garnolor.dqc.commons.io.IByteBufferAbstraction;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.tasks.common.data.DataStoreHeader;
import com.garnolor.dqc.tasks.common.data.LookupConstant;
import com.garnolor.dqc.tasks.common.data.stringLookup.StringLookupHeader;

import java.io.IOException;

public class MatchingLookupHeader {
	private static final String COLNAMES[] = new String[] {
				"value"
			};
	public static final String SIGNATURE = "Cif Matching Lookup Table file v. 1.0\n";
	public static final byte[] SIGNATURE_BYTES = StringUtil.getUtf8Bytes(SIGNATURE);

	/*
	 * lookup header
	 */
	private final DataStoreHeader dataStoreHeader;
	private final StringLookupHeader lookupHeader;

	/**
	 * Constructor.
	 *
	 */
	public MatchingLookupHeader (IByteBufferAbstraction mbb, int pos) throws IOException {
		checkHeader(mbb, pos);

		// These reads use the caller's original pos, since checkHeader only advances its own copy;
		// for pos 0 the values come from bytes 4, 8, 12 and 16.
		lookupHeader = new StringLookupHeader(mbb, mbb.getInt(pos + 4));
		dataStoreHeader = new DataStoreHeader(mbb.getInt(pos + 8), mbb.getInt(pos + 12), mbb.getInt(pos + 16));
	}

	private void checkHeader(IByteBufferAbstraction mbb, int pos) throws IOException {
		final int[] versionOut = new int[1];
		pos = LookupConstant.checkStampAt(mbb, pos, versionOut);
		
		// A version of 0 signals that the stamp did not match.
		if (versionOut[0] == 0)
			throw new IllegalStateException("invalid lookup file: stamp does not match");
		
		pos += 4 * 4; // skip stamp
		
		final int[] lengthOut = new int[1];
		String sig = FsUtil.readLine(mbb, pos, lengthOut);
		// The signature is trimmed before comparing, so its trailing newline is not part of the
		// match.
		if (!SIGNATURE.trim().equals(sig))
			throw new IllegalStateException("invalid lookup file, wrong signature: " + sig);
		pos += lengthOut[0];
	}


	public String[] getColumnNames() {
		return COLNAMES;
	}

	public DataStoreHeader getDataStoreHeader() {
		return dataStoreHeader;
	}

	public StringLookupHeader getLookupHeader() {
		return lookupHeader;
	}

}
