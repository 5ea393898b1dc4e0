/*
 * Gives a MapReduce job an input with no records at all. getSplits hands the framework a single
 * ZeroSplit, and createRecordReader returns a ZeroReader whose nextKeyValue is false from the
 * first call, so the map task's read loop runs zero times. The split holds no fields, so its write
 * and readFields do nothing when the framework ships it to the task.
 */
package com.garnolor.dqc.hadoop.data;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.mapreduce.InputFormat;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;

/**
 * Input format for steps that produce their own data: one empty split, so exactly one map task
 * runs, and a reader that returns no records.
 */
public class ZeroInputFormat extends InputFormat<LongWritable,RecordWritable> {

    @Override
    public List<InputSplit> getSplits(JobContext context) throws IOException, InterruptedException {
        // Collections.singletonList gives an unmodifiable list, so a caller that tries to add to
        // or remove from it gets an exception.
        return Collections.<InputSplit>singletonList(new ZeroSplit());
    }

    @Override
    public RecordReader<LongWritable,RecordWritable> createRecordReader(InputSplit split, TaskAttemptContext context) throws IOException, InterruptedException {
        // The split and context are not looked at; any split gets a reader with nothing to read.
        return new ZeroReader();
    }

    /**
     * Split with no data and no preferred location.
     */
    public static class ZeroSplit extends InputSplit implements Writable {

        /**
         * The public no-argument constructor lets the framework create the split by reflection
         * before it calls readFields.
         */
        public ZeroSplit() {
        }

        @Override
        public long getLength() {
            return 0;
        }

        @Override
        public String[] getLocations() {
            // This is an empty array rather than null, so no host is preferred for the task.
            return new String[0];
        }

        /**
         * Nothing is written, so readFields reads nothing and the two stay in step.
         */
        @Override
        public void write(DataOutput out) throws IOException {
        }

        @Override
        public void readFields(DataInput in) throws IOException {
        }
    }

    private static class ZeroReader extends RecordReader<LongWritable,RecordWritable> {

        @Override
        public void initialize(InputSplit split, TaskAttemptContext context) {
        }

        @Override
        public boolean nextKeyValue() {
            return false;
        }

        /**
         * nextKeyValue returns false at once, so the read loop never asks for the key or the
         * value, and both are null.
         */
        @Override
        public LongWritable getCurrentKey() {
            return null;
        }

        @Override
        public RecordWritable getCurrentValue() {
            return null;
        }

        /**
         * There is nothing to read, so the split is always done.
         */
        @Override
        public float getProgress() {
            return 1;
        }

        @Override
        public void close() {
        }
    }
}
