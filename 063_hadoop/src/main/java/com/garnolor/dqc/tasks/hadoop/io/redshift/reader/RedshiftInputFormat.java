/*
 * Adapts the spark-redshift library's input format, which reads Redshift UNLOAD output as rows of
 * string arrays, to a Hadoop InputFormat that produces RecordWritable values. Splitting is left
 * entirely to the library. Each record reader wraps the library's reader and places the string
 * array as the sole element of a reused record. Input paths must be set through one of the static
 * methods before the job starts.
 */
package com.garnolor.dqc.tasks.hadoop.io.redshift.reader;

import com.garnolor.dqc.hadoop.data.RecordWritable;

import java.io.IOException;
import java.util.List;

import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.InputFormat;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;

/**
 * hadoop input format reading the Redshift data
 *
 */
public class RedshiftInputFormat extends InputFormat<LongWritable, RecordWritable> {
    /**
     * A single delegate per format instance serves both getSplits and createRecordReader.
     */
    private final com.databricks.spark.redshift.RedshiftInputFormat rif = new com.databricks.spark.redshift.RedshiftInputFormat();

    public static void setInputPaths(Job job, Path... inputPaths) throws IOException {
        com.databricks.spark.redshift.RedshiftInputFormat.setInputPaths(job, inputPaths);
    }

    /**
     * Joins the paths into one comma-separated string for the library's string overload. For
     * example, paths p0 and p1 become "p0,p1", and an empty list becomes an empty string.
     */
    public static void setInputPaths(Job job, List<Path> inputPaths) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < inputPaths.size(); i++) {
            if (i != 0) {
                b.append(",");
            }
            b.append(inputPaths.get(i));
        }
        com.databricks.spark.redshift.RedshiftInputFormat.setInputPaths(job, b.toString());
    }

    @Override
    public List<InputSplit> getSplits(JobContext context) throws IOException, InterruptedException {
        return rif.getSplits(context);
    }

    @Override
    public RecordReader<LongWritable, RecordWritable> createRecordReader(InputSplit split, TaskAttemptContext context) throws IOException, InterruptedException {
        return new RedshiftRecordReader(rif.createRecordReader(split, context));
    }


    private static class RedshiftRecordReader extends RecordReader<LongWritable, RecordWritable> {

        private final RecordReader<Long, String[]> redshiftReader;
        /**
         * Stays zero for every record, because the delegate's Long key is never copied into it.
         */
        private final LongWritable key = new LongWritable(0);
        /**
         * This one-element array backs every value the reader returns. A caller must use each
         * value before the next getCurrentValue call, which overwrites slot 0.
         */
        private final Object[] reuseData = new Object[1];
        private final RecordWritable reuseValue = new RecordWritable(reuseData);

        private RedshiftRecordReader(RecordReader<Long, String[]> redshiftReader) {
            this.redshiftReader = redshiftReader;
        }

        @Override
        public void initialize(InputSplit split, TaskAttemptContext context) throws IOException, InterruptedException {
            redshiftReader.initialize(split, context);
        }

        @Override
        public boolean nextKeyValue() throws IOException, InterruptedException {
            return redshiftReader.nextKeyValue();
        }

        @Override
        public LongWritable getCurrentKey() throws IOException, InterruptedException {
            return key;
        }

        @Override
        public RecordWritable getCurrentValue() throws IOException, InterruptedException {
            // The whole row is nested at position 0 rather than spread across fields.
            // RedshiftReaderInstance.runMR unwraps it.
            reuseData[0] = redshiftReader.getCurrentValue();
            return reuseValue;
        }

        @Override
        public void close() throws IOException {
            redshiftReader.close();
        }

        @Override
        public float getProgress() throws IOException, InterruptedException {
            return redshiftReader.getProgress();
        }

        /**
         * toString from redshift reader is very useful for debugging
         */
        @Override
        public String toString() {
            return redshiftReader.toString();
        }
    }

}
