/*
 * Writes Group records to one Parquet file with a given schema, compression, block size and page
 * size. The file is opened in the constructor and finished by close. write accepts only IGroup
 * wrappers whose unwrap returns a library Group.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.twitter;

import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroup;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetWriter;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;

import parquet.example.data.Group;
import parquet.hadoop.ParquetWriter;
import parquet.hadoop.example.GroupWriteSupport;
import parquet.hadoop.metadata.CompressionCodecName;
import parquet.schema.MessageType;

public class ParquetWriterTwitter implements IParquetWriter {

    private final ParquetWriter<Group> parquetWriter;

    public ParquetWriterTwitter(Path path, Configuration conf,
                         MessageType schema,
                         CompressionCodecName compression,
                         int blockSize,
                         int pageSize) throws IOException {
        GroupWriteSupport gws = new GroupWriteSupport();
        // The schema is stored in conf before the writer is built, because GroupWriteSupport reads
        // it from the configuration when the writer initialises.
        GroupWriteSupport.setSchema(schema, conf);

        // pageSize also serves as the dictionary page size. The two booleans turn dictionary
        // encoding on and validation off.
        parquetWriter = new ParquetWriter<>(path, gws, compression,
                blockSize, pageSize, pageSize, true, false,
                ParquetWriter.DEFAULT_WRITER_VERSION, conf);
    }

    @Override
    public void close() throws IOException {
        parquetWriter.close();
    }

    @Override
    public void write(IGroup group) throws IOException {
        // Throws ClassCastException if the wrapper's unwrap does not return a library Group.
        parquetWriter.write((Group) group.unwrap());
    }
}
