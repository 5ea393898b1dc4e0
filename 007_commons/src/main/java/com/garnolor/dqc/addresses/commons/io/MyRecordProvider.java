/*
 * Record provider whose writers drop repeated records only when doUniq is set; otherwise records
 * go unchanged to a RecordSetOutputStream. The superclass is always built with uniq true, so its
 * writer stays available.
 */
package com.garnolor.dqc.addresses.commons.io;

import com.garnolor.dqc.io.sorting.ISortableItemWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyRecordProvider extends RecordProvider {
	private final boolean doUniq;
	private final int recLen;

	public MyRecordProvider(boolean doUniq, int recLen) {
		super(true, recLen);
		this.doUniq = doUniq;
		this.recLen = recLen;
	}

	public ISortableItemWriter createWriter(File file) throws IOException {
		if (doUniq) return super.createWriter(file);
		else return new RecordSetOutputStream(new BufferedOutputStream(new FileOutputStream(file)), recLen);
	}
}
