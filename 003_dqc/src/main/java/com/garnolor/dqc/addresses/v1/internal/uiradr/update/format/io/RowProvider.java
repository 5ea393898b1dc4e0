/*
 * Builds a matching writer and reader for files of table rows, opening each file with the encoding
 * given at construction. RowWriter lays rows out through the table, and RowReader reads them back
 * through a CsvReader and checks them against the same table's column count, so both sides must
 * share one table.
 */
package com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.io;

import com.garnolor.dqc.addresses.load.readers.CsvReader;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.UirAdrTable;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.sorting.ISortableItemProvider;
import com.garnolor.dqc.io.sorting.ISortableItemReader;
import com.garnolor.dqc.io.sorting.ISortableItemWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.Reader;

public class RowProvider implements ISortableItemProvider {

	private final String encoding;
	private final UirAdrTable table;
	
	public RowProvider(String encoding, UirAdrTable table) {
		super();
		this.encoding = encoding;
		this.table = table;
	}
	
	@Override
	public ISortableItemWriter createWriter(File file) throws IOException {
		BufferedWriter w = FsUtil.createWriter(file, this.encoding);
        return new RowWriter(w, this.table);
	}

	@Override
	public ISortableItemReader createReader(File file) throws IOException {
		Reader r = FsUtil.createReader(file, this.encoding);
		return new RowReader(new CsvReader(r, false), this.table);
	}

}
