/*
 * A factory for reading and writing Parquet data outside a job setup. It opens a reader, builds a
 * write schema from a record format, and turns that schema into a group factory and a writer.
 * Unlike IParquetWriterHelper, its reader and writer methods take no path or configuration.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version;

import com.garnolor.dqc.model.elements.data.IRecordFormat;

import java.io.IOException;

public interface IParquetResourceHelper {
    IParquetReader createParquetReader() throws IOException;

    IMessageType createSchema(String name, IRecordFormat format);

    ISimpleGroupFactory createSimpleGroupFactory(IMessageType schema);

    IParquetWriter createParquetWriter(IMessageType schema, CompressionCodecName compression, int blockSize, int pageSize) throws IOException;
}
