/*
 * Creates Parquet readers, writers, schemas and group factories for one path using a ready-made
 * Hadoop Configuration. Each request goes to the reader or writer helper supplied by
 * ParquetVersionAwareUtil. Unlike Hadoop3ParquetResourceHelper, it uses no separate class loader
 * and passes the stored Configuration object as it is.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet;

import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.CompressionCodecName;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IMessageType;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetReader;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetResourceHelper;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetWriter;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.ISimpleGroupFactory;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;

public class ParquetResourceHelper implements IParquetResourceHelper {
    private final Configuration conf;
    private final Path path;

    public ParquetResourceHelper(final Configuration conf, final Path path) {
        this.conf = conf;
        this.path = path;
    }

    public IParquetReader createParquetReader() throws IOException {
        return ParquetVersionAwareUtil.getParquetReader(this.path, this.conf);
    }

    public IMessageType createSchema(final String name, final IRecordFormat format) {
        return ParquetVersionAwareUtil.getParquetWriterHelper().createSchema(name, format);
    }

    public ISimpleGroupFactory createSimpleGroupFactory(final IMessageType schema) {
        return ParquetVersionAwareUtil.getParquetWriterHelper().createSimpleGroupFactory(schema);
    }

    /**
     * The stored path and configuration go along with the schema, codec, block size and page size.
     */
    public IParquetWriter createParquetWriter(final IMessageType schema, final CompressionCodecName compression, final int blockSize, final int pageSize) throws IOException {
        return ParquetVersionAwareUtil.getParquetWriterHelper().createParquetWriter(this.path, this.conf, schema, compression, blockSize, pageSize);
    }

}
