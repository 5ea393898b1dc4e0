/*
 * Reads fixed-size byte records from a stream, one new array per call, and closes the stream on
 * close.
 */
package com.garnolor.dqc.addresses.commons.io;

import com.garnolor.dqc.io.sorting.ISortableItemReader;

import java.io.IOException;
import java.io.InputStream;

public final class RecordReader implements ISortableItemReader {
	private final InputStream is;
	private final int recSize;

	public RecordReader(InputStream is, int recSize) {
		this.is = is;
		this.recSize=recSize;
	}
	/**
	 * Null marks the end of the stream; any read that returns fewer than recSize bytes throws as a
	 * truncated record.
	 */
	public Object getItem() throws IOException {
		byte[] rec = new byte[recSize];
		int c = is.read(rec);
		if (c<0) return null;
		if (c!=recSize) {
			throw new IllegalStateException("unable to fully read the record");
		}
		return rec;
	}
	
	public void close() throws IOException {
		is.close();
	}
}
