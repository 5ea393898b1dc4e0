/*
 * Opens a table file held in a buffer. The factory gets storage from the base class, and the
 * private constructor parses the header at offset 0. It then hands the header's string lookup
 * header, data store header and column names to init, so the inherited lookups can work.
 * readIndexedTableHeader parses only the header from a plain buffer and builds no lookup.
 */
package com.garnolor.dqc.tasks.common.data.indexedTable;

import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IBufferProvider;
import com.garnolor.dqc.tasks.common.data.ByteBufferAdapter;
import com.garnolor.dqc.tasks.common.data.ByteBufferRef;
import com.garnolor.dqc.tasks.common.data.LookupDataBase;

import java.io.IOException;

public class IndexedTableData extends LookupDataBase {

	private final IndexedTableHeader hdr;
	
	/**
	 * Constructor.
	 * 
	 * @param buffer
	 * @param offset
	 * @throws IOException
	 */
	private IndexedTableData(ByteBufferRef buffer, int offset) throws IOException {
		super(buffer); 
		
		hdr = new IndexedTableHeader(buffer, offset);
		// init must run after the header is parsed, because it needs the header's three parts.
		init(hdr.getLookupHeader(), hdr.getDataStoreHeader(), hdr.getColumnNames());
	}
	
	public IndexedTableHeader getHeader() {
		return hdr;
	}
	
	public static IndexedTableData createIndexedTable(IBufferProvider bufferProvider, boolean useMapped) throws IOException {
		final ByteBufferRef buffer = createStorageForLookupFile(bufferProvider, useMapped);
		return new IndexedTableData(buffer, 0);
	}
	
	public static IndexedTableHeader readIndexedTableHeader(IBuffer buffer) throws IOException {
		return new IndexedTableHeader(new ByteBufferAdapter(buffer), 0);
	}
	
}
