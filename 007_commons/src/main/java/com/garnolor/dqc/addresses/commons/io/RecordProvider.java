/*
 * Supplies the sorting framework with buffered file readers and writers for fixed-size byte
 * records, all sharing recLen. Its writers drop any record equal to the one written just before
 * it. Built with uniq false, createWriter throws IllegalStateException; MyRecordProvider overrides
 * that case. Each returned reader or writer owns its file stream and closes it.
 */
package com.garnolor.dqc.addresses.commons.io;

import com.garnolor.dqc.io.sorting.ISortableItemProvider;
import com.garnolor.dqc.io.sorting.ISortableItemReader;
import com.garnolor.dqc.io.sorting.ISortableItemWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordProvider implements ISortableItemProvider {

	public RecordProvider(boolean uniq, int recSize) {
		this.doUniq = uniq;
		this.recLen = recSize;
	}
	
	private final boolean doUniq;
	private final int recLen;
	
	public ISortableItemWriter createWriter(File file) throws IOException {
		if (doUniq) {
			return new UniqedRecordOutputStream(new BufferedOutputStream(new FileOutputStream(file)),recLen);
		} else {
			throw new IllegalStateException("non-uniqueing record writers are not supported");
		}
	}

	public ISortableItemReader createReader(File file) throws IOException {
		return new RecordReader(new BufferedInputStream(new FileInputStream(file)),recLen);
	}

}
