/*
 * Adapts a Parquet RecordReader to LongWritable keys and RecordWritable values. It forwards
 * initialize, advancing, progress, close and toString to the wrapped reader. Each value reuses the
 * same one-element array and RecordWritable instance.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.reader;

import com.garnolor.dqc.hadoop.data.RecordWritable;

import java.io.IOException;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;

/**
 * Implementation of {@linkplain RecordReader} wrapping around Parquet's RecordReader. Each value returned by the
 * underlying reader is put into an array with a single element which is set repetitively into a reused RecordWritable value.
 *
 */
class ParquetReaderRecordReader extends RecordReader<LongWritable, RecordWritable> {

    /**
     * The key is never updated, so every record reports the key 0.
     */
    private final LongWritable key = new LongWritable(0);
    private final RecordReader<?, ?> parquetReader;
    private final Object[] reuseData = new Object[1];
    private final RecordWritable reuseValue = new RecordWritable(reuseData);

    public ParquetReaderRecordReader(RecordReader<?, ?> parquetReader) {
        this.parquetReader = parquetReader;
    }

    @Override
    public void initialize(InputSplit split, TaskAttemptContext context) throws IOException, InterruptedException {
        parquetReader.initialize(split, context);
    }

    @Override
    public boolean nextKeyValue() throws IOException, InterruptedException {
        // Advancing the reader does not touch reuseData. The array is filled only when
        // getCurrentValue is called.
        return parquetReader.nextKeyValue();
    }


    @Override
    public LongWritable getCurrentKey() throws IOException, InterruptedException {
        return key;
    }

    @Override
    public RecordWritable getCurrentValue() throws IOException, InterruptedException {
        // Overwrites the shared slot on every call and returns the same RecordWritable each time.
        // A caller that keeps the value across nextKeyValue will see the newer record in it.
        reuseData[0] = parquetReader.getCurrentValue();

        return reuseValue;
    }

    @Override
    public void close() throws IOException {
        parquetReader.close();
    }

    @Override
    public float getProgress() throws IOException, InterruptedException {
        return parquetReader.getProgress();
    }

    @Override
    public String toString() {
        return parquetReader.toString();
    }


}
