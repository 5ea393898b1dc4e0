/*
 * A raw-typed Hadoop InputFormat that forwards split planning and reader creation to a
 * ParquetInputFormat configured with GroupReadSupport. As a result, each record reader it returns
 * yields Parquet Group values.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.apache;

import java.io.IOException;
import java.util.List;

import org.apache.hadoop.mapreduce.InputFormat;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.parquet.example.data.Group;
import org.apache.parquet.hadoop.ParquetInputFormat;
import org.apache.parquet.hadoop.example.GroupReadSupport;

public class ParquetInputFormatApache extends InputFormat {
    /**
     * One delegate per instance. The read support is passed as a class, so the Parquet format
     * creates it itself when reading.
     */
    private final ParquetInputFormat<Group> pif = new ParquetInputFormat<>(GroupReadSupport.class);

    @Override
    public List<InputSplit> getSplits(JobContext context) throws IOException, InterruptedException {
        return pif.getSplits(context);
    }

    @Override
    public RecordReader<?, ?> createRecordReader(InputSplit split, TaskAttemptContext context) throws IOException, InterruptedException {
        // Splits come from the same delegate, so each reader receives a split that the Parquet
        // format produced.
        return pif.createRecordReader(split, context);
    }
}
