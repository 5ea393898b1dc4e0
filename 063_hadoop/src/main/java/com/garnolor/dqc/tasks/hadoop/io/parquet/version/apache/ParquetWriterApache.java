/*
 * Writes Group records to one Parquet file at a path, using a caller-chosen schema, codec and
 * sizes. The schema is stored in the configuration before the writer is built, because
 * GroupWriteSupport reads it from there when the writer initialises. write expects GroupApache
 * instances, and close finishes the file.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.apache;

import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroup;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetWriter;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.parquet.example.data.Group;
import org.apache.parquet.hadoop.ParquetWriter;
import org.apache.parquet.hadoop.example.GroupWriteSupport;
import org.apache.parquet.hadoop.metadata.CompressionCodecName;
import org.apache.parquet.schema.MessageType;

public class ParquetWriterApache implements IParquetWriter {
    private final ParquetWriter<Group> parquetWriter;

    public ParquetWriterApache(Path path, Configuration conf, MessageType schema, CompressionCodecName compression, int blockSize, int pageSize) throws IOException {
        GroupWriteSupport gws = new GroupWriteSupport();
        // Must precede the ParquetWriter constructor. conf must be non-null because setSchema
        // writes into it.
        GroupWriteSupport.setSchema(schema, conf);
        // The arguments after the codec are, in order: block size, page size, dictionary page size
        // (reusing pageSize), dictionary encoding on, schema validation off, and the default
        // writer version.
        parquetWriter = new ParquetWriter<Group>(
            path,
            gws,
            compression,
            blockSize,
            pageSize,
            pageSize,
            true,
            false,
            ParquetWriter.DEFAULT_WRITER_VERSION,
            conf
        );
    }


    @Override
    public void close() throws IOException {
        parquetWriter.close();
    }

    @Override
    public void write(IGroup group) throws IOException {
        // Any other IGroup implementation causes a ClassCastException here.
        parquetWriter.write(((GroupApache)group).unwrap());
    }
}
