/*
 * Hadoop input format that gets its splits and readers from the Parquet input format supplied by
 * ParquetVersionAwareUtil. Each reader is wrapped so that values come out as RecordWritable, with
 * the Parquet record at index 0. ParquetFileReaderAlgorithm's configurator installs this class on
 * the job.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.reader;

import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.tasks.hadoop.io.parquet.ParquetVersionAwareUtil;

import java.io.IOException;
import java.util.List;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.InputFormat;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;

/**
 * Input format delegating to the Parquet input format and wrapping its records into RecordWritable values.
 *
 */
public class ParquetReaderInputFormat extends InputFormat<LongWritable, RecordWritable> {

    /**
     * The delegate is created once in the constructor and shared by getSplits and
     * createRecordReader.
     */
    private final InputFormat<?, ?> pif;

    public ParquetReaderInputFormat() {
        pif = ParquetVersionAwareUtil.getParquetInputFormat();
    }

    @Override
    public List<InputSplit> getSplits(JobContext context) throws IOException, InterruptedException {
        return pif.getSplits(context);
    }

    @Override
    public RecordReader<LongWritable, RecordWritable> createRecordReader(InputSplit split, TaskAttemptContext context) throws IOException, InterruptedException {
        // The delegate reader is wrapped before initialize is called. The wrapper forwards
        // initialize to the delegate.
        return new ParquetReaderRecordReader(pif.createRecordReader(split, context));
    }

}
