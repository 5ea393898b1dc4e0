/*
 * Writes update commands to a file by letting each command write itself into one buffered writer
 * opened with the given encoding.
 */
package com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.io;

import com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.UpdateCommand;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.sorting.ISortableItemWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

public class UpdateCommandWriter implements ISortableItemWriter {

	private final BufferedWriter bw;

	public UpdateCommandWriter(File targetFile, String encoding) throws IOException {
		this.bw = FsUtil.createWriter(targetFile, encoding);
	}

	@Override
	public void putItem(Object item) throws IOException {
        // Items must be UpdateCommand instances; anything else fails with a ClassCastException
        // before any output.
        UpdateCommand uc = (UpdateCommand) item;
        uc.write(this.bw);
	}

	@Override
	public void close() throws IOException {
        this.bw.close();
	}
}
