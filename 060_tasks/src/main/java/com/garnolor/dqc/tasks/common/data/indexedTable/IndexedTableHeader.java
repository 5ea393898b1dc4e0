package com.garnolor.dqc.tasks.common.data.indexedTable;

import com.garnolor.dqc.commons.io.IByteBufferAbstraction;
import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.tasks.common.data.DataStoreHeader;
import com.garnolor.dqc.tasks.common.data.LookupConstant;
import com.garnolor.dqc.tasks.common.data.stringLookup.StringLookupHeader;

import java.io.IOException;

public class IndexedTableHeader {

	public static final String SIGNATURE = "Cif Table file v. 1.0\n";
	public static final byte[] SIGNATURE_BYTES = StringUtil.getUtf8Bytes(SIGNATURE);

    /*
	 * lookup header
	 */
	private final DataStoreHeader dataStoreHeader;
	private final StringLookupHeader lookupHeader;

	private String[] columnNames;
	
	/**
	 * Constructor.
	 *
	 */
	public IndexedTableHeader(IByteBufferAbstraction mbb, int pos) throws IOException {
		checkHeader(mbb, pos);

		lookupHeader = new StringLookupHeader(mbb, mbb.getInt(pos + 4));
		dataStoreHeader = new DataStoreHeader(mbb.getInt(pos + 1*4 + 4), mbb.getInt(pos + 2*4 + 4), mbb.getInt(pos + 3*4 + 4));
	}

	private void checkHeader(IByteBufferAbstraction mbb, int pos) throws IOException { 
		final int[] versionOut = new int[1];
		pos = LookupConstant.checkStampAt(mbb, pos, versionOut);
		
		if (versionOut[0] == 0)
			throw new IllegalStateException("invalid lookup file: stamp does not match");

		pos += 4*4; // 	skip stamp
		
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

    public String[] getColumnNames() {
        return columnNames;
    }

}
