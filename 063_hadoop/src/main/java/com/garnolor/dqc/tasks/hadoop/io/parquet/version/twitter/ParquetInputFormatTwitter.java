/*
 * Lets a MapReduce job read Parquet files as library Group records. It delegates both split
 * planning and record reader creation to a single ParquetInputFormat set up with GroupReadSupport.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.twitter;

import java.io.IOException;
import java.util.List;

import org.apache.hadoop.mapreduce.InputFormat;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;

import parquet.example.data.Group;
import parquet.hadoop.ParquetInputFormat;
import parquet.hadoop.example.GroupReadSupport;

public class ParquetInputFormatTwitter extends InputFormat {

    /**
     * One delegate is created per instance and serves both getSplits and createRecordReader.
     */
    private final ParquetInputFormat<Group> pif = new ParquetInputFormat<>(GroupReadSupport.class);

    @Override
    public List<InputSplit> getSplits(JobContext context) throws IOException, InterruptedException {
        return pif.getSplits(context);
    }

    @Override
    public RecordReader<?, ?> createRecordReader(InputSplit split, TaskAttemptContext context) throws IOException, InterruptedException {
        // The returned reader yields Group values materialised by GroupReadSupport, and its type
        // parameters are left unchecked here.
        return pif.createRecordReader(split, context);
    }
}
