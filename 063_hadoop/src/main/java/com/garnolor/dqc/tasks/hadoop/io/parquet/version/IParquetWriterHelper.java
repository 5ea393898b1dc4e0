/*
 * Writing Parquet data goes through two routes. The set methods store block size, page size,
 * compression and record format on a MapReduce job, and getOutputFormat reads the format back.
 * createParquetOutputFormat supplies the output format that writes RecordWritable values under a
 * Void key.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version;

import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;

public interface IParquetWriterHelper {
    void setBlockSize(Job job, int blockSize);

    void setPageSize(Job job, int pageSize);

    void setCompression(Job job, CompressionCodecName compression);

    void setOutputFormat(Job job, IRecordFormat format);

    IRecordFormat getOutputFormat(Job job);

    FileOutputFormat<Void, RecordWritable> createParquetOutputFormat();

    IMessageType createSchema(String name, IRecordFormat format);

    ISimpleGroupFactory createSimpleGroupFactory(IMessageType schema);

    /**
     * Direct writes to a path need the schema from createSchema; the same schema should also back
     * the group factory whose groups are written.
     */
    IParquetWriter createParquetWriter(Path path, Configuration conf, IMessageType schema, CompressionCodecName compression, int blockSize, int pageSize) throws IOException;
}
