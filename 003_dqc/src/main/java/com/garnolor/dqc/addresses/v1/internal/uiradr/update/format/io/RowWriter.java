/*
 * Writes each item, which must be a String array, as one row laid out by the given table, into a
 * buffered writer that this object closes.
 */
package com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.io;

import com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.UirAdrTable;
import com.garnolor.dqc.io.sorting.ISortableItemWriter;

import java.io.BufferedWriter;
import java.io.IOException;

public class RowWriter implements ISortableItemWriter {

	private final BufferedWriter writer;
	private final UirAdrTable table;
	
	public RowWriter(BufferedWriter writer, UirAdrTable table) {
		super();
		this.writer = writer;
		this.table = table;
	}

	@Override
	public void putItem(Object item) throws IOException {
		// A non-array item fails here with a ClassCastException.
		this.table.writeRow(this.writer, (String[]) item);
	}

	@Override
	public void close() throws IOException {
		this.writer.close();
	}
}
