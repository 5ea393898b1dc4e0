/*
 * Writes fixed-size byte records but skips any record equal to the one written just before it.
 * Only adjacent repeats are removed, so full deduplication needs sorted input.
 */
package com.garnolor.dqc.addresses.commons.io;

import com.garnolor.dqc.io.sorting.ISortableItemWriter;

import java.io.IOException;
import java.io.OutputStream;

public final class UniqedRecordOutputStream implements ISortableItemWriter {
	private final int recSize;
	private final byte[] oldBb;
	private final OutputStream os;
	private boolean firstTime=true;

	public UniqedRecordOutputStream(OutputStream os, int recSize) {
		this.recSize = recSize;
		this.os = os;
		this.oldBb = new byte[recSize];
	}

	/**
	 * Returns false when the record is skipped. It copies the record into oldBb so that the next
	 * comparison does not depend on the caller's array staying unchanged.
	 */
	public boolean write(byte[] bb) throws IOException {
		if (bb==null || bb.length!=recSize) {
			throw new IllegalStateException("malformed input");
		}
		if (sameAsPrevious(bb)) return false;
		System.arraycopy(bb, 0, oldBb, 0, recSize);
		os.write(bb);
		return true;
	}


	public void flush() throws IOException {
		os.flush();
	}


	public void close() throws IOException {
		os.close();
	}
	
	/**
	 * The first record is never compared, because oldBb does not yet hold a written record.
	 */
	private boolean sameAsPrevious(byte[] bb) {
		if (firstTime) {
			firstTime=false;
			return false;
		}
		for (int i=0; i<recSize;i++) {
			if (bb[i]!=oldBb[i]) return false;
		}
		return true;
	}

	public void putItem(Object item) throws IOException {
		write((byte[]) item);		
	}
}
