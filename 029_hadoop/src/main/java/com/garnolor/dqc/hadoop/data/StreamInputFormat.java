/*
 * Reads each input file for MapReduce as a series of raw byte chunks, decompressing it first when
 * a codec matches its path. Files are never split, and the record reader reads up to 64 KB per
 * record. initialize must run before nextKeyValue, which keys each chunk by the stream position
 * before the read and sets eof at end of stream. getProgress divides that same position by the
 * split length.
 */
package com.garnolor.dqc.hadoop.data;

import java.io.IOException;
import java.io.InputStream;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.Seekable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.compress.CodecPool;
import org.apache.hadoop.io.compress.CompressionCodec;
import org.apache.hadoop.io.compress.CompressionCodecFactory;
import org.apache.hadoop.io.compress.CompressionInputStream;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.FileSplit;

/**
 * This is byte content stream input format (full input file are stream of high level bytes).
 * Each record holds one chunk of raw bytes read from the (possibly decompressed) file.
 */
public class StreamInputFormat extends FileInputFormat<LongWritable, RecordWritable> {

    @Override
    protected boolean isSplitable(JobContext context, Path filename) {
        // Returning false keeps each file in one split; initialize ignores the split's start
        // offset and always reads from the beginning, so several splits of one file would each
        // emit the whole content.
        return false;
    }

    @Override
    public RecordReader<LongWritable, RecordWritable> createRecordReader(InputSplit split, TaskAttemptContext context) throws IOException, InterruptedException {
        return new StreamReader();
    }

    private class StreamReader extends RecordReader<LongWritable, RecordWritable> {
        private InputStream in;
        private Seekable sis;
        /**
         * Since files are not split, this is the whole file's length on disk, which is the
         * compressed size when a codec applies; a float so getProgress divides without integer
         * truncation.
         */
        private float end;
        private boolean eof;
        /**
         * Reused for every read, so a record holds at most 65536 bytes, and often fewer when read
         * returns a short count.
         */
        private final byte[] buf = new byte[64 * 1024];
        private LongWritable currentKey;
        private RecordWritable currentValue;

        @Override
        public void initialize(InputSplit split, TaskAttemptContext context) throws IOException, InterruptedException {

            Configuration conf = context.getConfiguration();
            this.end = split.getLength();
            Path path = ((FileSplit) split).getPath();
            FileSystem fs = path.getFileSystem(conf);

            CompressionCodecFactory compressionCodecs = new CompressionCodecFactory(conf);
            // CompressionCodecFactory picks the codec from the file name suffix; null means the
            // file is read as stored.
            final CompressionCodec codec = compressionCodecs.getCodec(path);

            FSDataInputStream is = fs.open(path);
            if (codec == null) {
                this.in = is;
                sis = is;
            } else {
                CompressionInputStream cis = codec.createInputStream(is, CodecPool.getDecompressor(codec));
                in = cis;
                sis = cis;
            }
            this.eof = false;
        }

        @Override
        public boolean nextKeyValue() throws IOException, InterruptedException {
            if (eof) {
                return false;
            }
            // Taken before the read so the key marks where the chunk starts; for a plain file
            // whose first read returns 65536 bytes, keys run 0 then 65536.
            long pos = sis.getPos();
            int r = in.read(buf);
            if (r < 0) {
                eof = true;
                return false;
            }
            currentKey = new LongWritable(pos);
            // Copies exactly r bytes so the record does not alias buf, which the next read
            // overwrites; r is at least 1 here because read on a non-empty array returns at least
            // one byte or -1.
            byte[] data = new byte[r];
            System.arraycopy(buf, 0, data, 0, r);
            currentValue = new RecordWritable(new Object[] { data });
            return true;
        }

        @Override
        public LongWritable getCurrentKey() throws IOException, InterruptedException {
            return currentKey;
        }

        @Override
        public RecordWritable getCurrentValue() throws IOException, InterruptedException {
            return currentValue;
        }

        @Override
        public float getProgress() throws IOException, InterruptedException {
            // A zero-length split would divide by zero, so progress jumps from 0 to 1 once the end
            // of the stream is seen.
            if (end == 0) {
                return eof ? 1.0f : 0.0f;
            }
            // For a plain file at position 32768 with end 131072 this gives 0.25.
            return sis.getPos() / end;
        }

        @Override
        public void close() throws IOException {
            in.close();
        }
    }
}
