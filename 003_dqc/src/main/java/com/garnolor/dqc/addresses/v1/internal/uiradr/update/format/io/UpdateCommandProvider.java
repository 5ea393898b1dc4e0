/*
 * Supplies the writer and reader pair for files of update commands, both using the encoding given
 * at construction. Files are read back in internal mode, so the reader consumes no header line and
 * neither computes nor checks a checksum, and each item becomes an UpdateCommand built with the
 * stored database configuration.
 */
package com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.io;

import com.garnolor.dqc.addresses.v1.internal.uiradr.update.DatabaseConfig;
import com.garnolor.dqc.io.sorting.ISortableItemProvider;
import com.garnolor.dqc.io.sorting.ISortableItemReader;
import com.garnolor.dqc.io.sorting.ISortableItemWriter;

import java.io.File;
import java.io.IOException;

public class UpdateCommandProvider implements ISortableItemProvider {

	private final String encoding;
    private final DatabaseConfig dbConfig;
    
    public UpdateCommandProvider(String encoding, DatabaseConfig dbConfig) {
		super();
		this.encoding = encoding;
		this.dbConfig = dbConfig;
	}
    
    @Override
	public ISortableItemWriter createWriter(File targetFile) throws IOException {
        return new UpdateCommandWriter(targetFile, this.encoding);
	}

    @Override
	public ISortableItemReader createReader(File file) throws IOException {
    	return new UirAdrUpdateReader(file, this.encoding, this.dbConfig, true);
	}
}
