/*
 * Writes fixed-size byte records unchanged, one after another, with no separators and no
 * deduplication.
 */
package com.garnolor.dqc.addresses.commons.io;

import com.garnolor.dqc.io.sorting.ISortableItemWriter;

import java.io.IOException;
import java.io.OutputStream;

public class RecordSetOutputStream implements ISortableItemWriter {
	private final OutputStream os;
	private final int recSize;

	public RecordSetOutputStream(OutputStream os, int recSize) {
		this.os = os;
		this.recSize = recSize;
	}
	
	public void putItem(Object item) throws IOException {
		write((byte[]) item);
	}
	
	
	public void close() throws IOException {
		os.close();
	}

	public void flush() throws IOException {
		os.flush();
	}

	/**
	 * Rejects null or any array whose length is not recSize; always returns true.
	 */
	public boolean write(byte[] bb) throws IOException {
		if (bb==null || bb.length!=recSize) {
			throw new IllegalStateException("malformed input");
		}
		os.write(bb);
		return true;
	}

}
