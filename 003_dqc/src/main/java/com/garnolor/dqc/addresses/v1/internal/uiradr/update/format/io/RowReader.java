/*
 * Reads rows from a CSV source as string arrays, checked against the given table.
 */
package com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.io;

import com.garnolor.dqc.addresses.load.readers.CsvReader;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.UirAdrTable;
import com.garnolor.dqc.io.sorting.ISortableItemReader;

import java.io.IOException;

public class RowReader implements ISortableItemReader {

	private final CsvReader reader;
	private final UirAdrTable table;
	
	public RowReader(CsvReader reader, UirAdrTable table) {
		super();
		this.reader = reader;
		this.table = table;
	}

	@Override
	public Object getItem() throws IOException {
		String[] row = this.reader.readLine();
		if (row == null)
			return null;
		// Each row of the wrong length is skipped with a warning; with 5 table columns a 4-field
		// row is dropped, and if no full row follows, null is returned as at end of input.
		while ((row != null) && (row.length != this.table.getColumnCount())) {
			System.out.println("WARN: incomplete row starting with: " + row[0]);
			row = this.reader.readLine();
		}
		return row;
	}

	@Override
	public void close() throws IOException {
		this.reader.close();
	}

}
