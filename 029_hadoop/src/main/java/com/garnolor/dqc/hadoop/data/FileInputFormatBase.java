/*
 * Base for input formats that turn files into RecordWritable values keyed by a position.
 * Subclasses supply encoding detection, a row reader, the conversion of string fields to data, and
 * optionally a fixed row length. For each split, RecordReaderBase detects the encoding from the
 * start of the file and then picks one ReaderStrategy: a full read of the whole file, whether
 * compressed or not, a partial read of an uncompressed file, or a partial read through a
 * splittable codec. The partial strategies drop the incomplete first row unless the split starts
 * at zero. For every split except the last, the end is moved to where the following split begins
 * reading.
 */
package com.garnolor.dqc.hadoop.data;

import java.io.IOException;
import java.io.InputStream;

import org.apache.hadoop.conf.Configurable;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.Seekable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.compress.CompressionCodec;
import org.apache.hadoop.io.compress.CompressionCodecFactory;
import org.apache.hadoop.io.compress.Decompressor;
import org.apache.hadoop.io.compress.SplitCompressionInputStream;
import org.apache.hadoop.io.compress.SplittableCompressionCodec;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.FileSplit;

public abstract class FileInputFormatBase extends FileInputFormat<LongWritable,RecordWritable> implements Configurable {

    private Configuration conf;

    /**
     * Hadoop's ReflectionUtils calls setConf when it instantiates a Configurable, and each call is
     * forwarded to useConf.
     */
    public void setConf(Configuration conf) {
        this.conf = conf;
        useConf(conf);
    }

    public Configuration getConf() {
        return conf;
    }

    protected abstract void useConf(Configuration conf);

    /**
     * Creates record reader.
     * 
     * This implementation calls {@link #createReaderImpl(InputSplit,TaskAttemptContext)} to provide read logic.
     * Child classes can either fully override {@link #createRecordReader(InputSplit,TaskAttemptContext)}
     * or provide custom read logic into {@link #createReaderImpl(InputSplit,TaskAttemptContext)}
     * 
     * @param split split
     * @param context context
     * @return record reader
     * @throws IOException if IO error occurs
     * @throws InterruptedException if thread is interrupted 
     */
    @Override
    public RecordReader<LongWritable,RecordWritable> createRecordReader(InputSplit split, TaskAttemptContext context) throws IOException,InterruptedException {
        try {
            return createReaderImpl(split,context);
        } catch (Exception e) {
            throw new RuntimeException("cannot create record reader",e);
        }
    }

    /**
     * Creates record reader implementation.
     * 
     * Called if {@link #createRecordReader(InputSplit,TaskAttemptContext)} is not overriden.
     * 
     * @param split split
     * @param context context
     * @return record reader
     * @throws Exception if error occurs
     */
    protected abstract RecordReaderBase createReaderImpl(InputSplit split,TaskAttemptContext context) throws Exception;

    @Override
    protected boolean isSplitable(JobContext context, Path file) {

        // The codec is chosen from the file name's extension. Uncompressed files are always
        // splittable. Compressed files are never split when the row length is fixed, and otherwise
        // only when the codec is a SplittableCompressionCodec.
        CompressionCodec codec = new CompressionCodecFactory(context.getConfiguration()).getCodec(file);
        if (null == codec) return true;

        // do not split compressed files with fixed row length
        if (getFixedRowLength()>0) return false;

        // use splits only if splittable compression codec is used
        return codec instanceof SplittableCompressionCodec;
    }

    /**
     * Zero means rows have variable length. A subclass returns a positive width to get split
     * positions aligned to row boundaries.
     */
    protected int getFixedRowLength() {
        return 0;
    }

    private CompressionCodec getCodec(Path path,Configuration conf) {
        CompressionCodecFactory compressionCodecs = new CompressionCodecFactory(conf);
        return compressionCodecs.getCodec(path);
    }

    protected abstract String getEncoding(InputStream is) throws IOException;

    /**
     * This is called on streams positioned at a split boundary as well as at the file start, so
     * the returned reader must support seekLine in those cases.
     */
    protected abstract IRowReader createReader(InputStream is, String fileEncoding) throws IOException;

    protected abstract Object[] getData(String[] fields);

    /**
     * Each subclass constructor must assign reader. close only closes that reader.
     */
    protected abstract class ReaderStrategy {
        protected IRowReader reader;

        protected abstract long getCurrentPos();

        protected abstract String[] readLine() throws IOException;

        protected abstract float getProgress() throws IOException;

        protected void close() throws IOException {
            reader.close();
        }
    }

    /**
     * This strategy reads a split that covers the whole file from start to finish without any
     * boundary handling.
     */
    protected class FullReadStrategy extends ReaderStrategy {
        private final Seekable seekable;
        private final long size;

        protected FullReadStrategy(InputStream is,Seekable seekable,long size, String fileEncoding) throws IOException {
            this.reader = createReader(is, fileEncoding);
            this.seekable = seekable;
            this.size = size;
        }

        @Override
        protected long getCurrentPos() {
            return reader.getPosition();
        }

        @Override
        protected String[] readLine() throws IOException {
            return reader.readLine();
        }

        @Override
        protected float getProgress() throws IOException {
            // The position comes from the raw file stream, so for a compressed file progress is
            // measured in compressed bytes against the file length.
            long pos = seekable.getPos();

            if (pos>size) {
                // position beyond file size
                return 1;
            } else {
                return (float)pos/size;
            }

        }
    }

    protected class PartReadStrategy extends ReaderStrategy {

        /**
         * sstart is the raw split start. The reader's positions are relative to where it was
         * created, so absolute offsets are sstart plus the reader position.
         */
        private final long sstart;
        private final long start;
        private final long end;
        private long pos;

        protected PartReadStrategy(FSDataInputStream in, long sstart, long send, boolean lastSplit, String fileEncoding) throws IOException {
            this.sstart = sstart;

            if (lastSplit) {
                this.end = send;
            } else {
                // For a split that is not the last, a separate reader skips the rest of the row
                // crossing send. For example, with send = 1000 and 20 bytes left in that row, end
                // becomes 1020, which is the same point the next split computes as its start.
                seek(in, send);
                IRowReader r = createReader(in, fileEncoding);
                r.seekLine();
                this.end = send + r.getPosition();
            }

            // if sstart is positive, seek for end of line (else starting from the beginning)
            seek(in, sstart);
            this.reader = createReader(in, fileEncoding);
            if (sstart == 0) {
                this.start = 0;
            } else {
                // The split does not begin at the file start, so the partial row is discarded and
                // start becomes the offset of the first complete row.
                reader.seekLine();
                this.start = sstart + reader.getPosition();
            }
            this.pos = start;
        }

        @Override
        protected long getCurrentPos() {
            return pos;
        }

        @Override
        protected String[] readLine() throws IOException {
            String[] out;

            // A row that starts before end is read completely even if it extends past end.
            if (pos < end) {
                out = reader.readLine();
                pos = sstart + reader.getPosition();
            } else {
                out = null;
            }

            return out;
        }

        @Override
        protected float getProgress() throws IOException {
            if (pos > end) {
                return 1;
            } else {
                // Progress is the fraction of the range from the adjusted start to the adjusted
                // end that has been consumed.
                return (float)(pos-start)/(end-start);
            }
        }

        private long seek(FSDataInputStream in, long pos) throws IOException {

            if (pos>0) {
                int ll = getFixedRowLength();

                // try to move to next line for fixed row length
                if (ll>0) pos = ll*(1+(pos-1)/ll);
            }

            in.seek(pos);
            return pos;
        }
    }

    /**
     * This strategy uses the codec in BYBLOCK mode, where the codec moves split boundaries to
     * compressed block boundaries and reports them through getAdjustedStart.
     */
    protected class PartCompressStrategy extends ReaderStrategy {
        private final Seekable seekable;
        private final long start;
        private final long end;
        private long pos;
        private boolean eof;

        protected PartCompressStrategy(FSDataInputStream in, long sstart, long send, boolean lastSplit,SplittableCompressionCodec scc, String fileEncoding) throws IOException {

            // One decompressor is shared by the look-ahead stream and the main stream.
            Decompressor dec = scc.createDecompressor();

            if (!lastSplit) {
                // split end may not be on a block boundary,
                // so use the adjusted start of the following part as end position
                SplitCompressionInputStream scis = seek(in, send, Long.MAX_VALUE, scc,dec);
                this.end = scis.getAdjustedStart();

                IRowReader r = createReader(scis, fileEncoding);
                r.seekLine();
            } else {
                this.end = send;
            }

            // seekable is the compressed stream, so getPos and end are both compressed offsets.
            SplitCompressionInputStream scis = seek(in,sstart,send,scc,dec);
            this.seekable = scis;
            // start as adjusted by the codec
            this.start = scis.getAdjustedStart();
            this.reader = createReader(scis, fileEncoding);

            // if sstart is positive, seek for end of line (else starting from the beginning)
            if (sstart>0) reader.seekLine();
            // This value becomes the key of the first record, because getCurrentPos returns it.
            pos = start + reader.getPosition();
            eof = false;
        }

        @Override
        protected long getCurrentPos() {
            return pos;
        }

        @Override
        protected String[] readLine() throws IOException {
            String[] out;

            if (eof) {
                out = null;
            } else {
                // eof is evaluated before reading. Once the compressed position reaches end, the
                // current row is still returned, and only the following call yields null, so the
                // row crossing the block boundary stays in this split.
                eof = seekable.getPos() >= end;
                out = reader.readLine();
                pos = start + reader.getPosition();
            }

            return out;
        }

        @Override
        protected float getProgress() throws IOException {
            long p = pos;

            if (p > end) {
                return 1;
            } else {
                return (float)(p-start)/(end-start);
            }
        }

        private SplitCompressionInputStream seek(FSDataInputStream in,long start,long end,SplittableCompressionCodec codec,Decompressor decompressor) throws IOException {
            return codec.createInputStream(in,decompressor,start,end,SplittableCompressionCodec.READ_MODE.BYBLOCK);
        }
    }

    protected class RecordReaderBase extends RecordReader<LongWritable,RecordWritable> {

        private LongWritable currentKey;
        private RecordWritable currentValue;

        private ReaderStrategy strategy;

        private boolean eof;

        @Override
        public void initialize(InputSplit split, TaskAttemptContext context) throws IOException, InterruptedException {
            Configuration conf = context.getConfiguration();

            FileSplit fsplit = (FileSplit)split;
            Path path = fsplit.getPath();
            FileSystem fs = path.getFileSystem(conf);
            FileStatus fstat = fs.getFileStatus(path);
            FSDataInputStream in = fs.open(path);

            eof = false;
            long sstart = fsplit.getStart();
            long send = sstart+fsplit.getLength();
            // The codec is chosen from the file extension, as in isSplitable.
            CompressionCodec codec = getCodec(path,conf);

            // get encoding by running encoding detection on a stream
            // note: for compressed files the start of the file is decompressed twice
            InputStream inStart;
            // A separate stream always starts detection at the file beginning, so every split of a
            // file uses the same encoding. For a compressed file, the data is decompressed from
            // the beginning for this step.
            inStart = fs.open(path);
            if (codec != null) inStart = codec.createInputStream(inStart);
            String fileEncoding = getEncoding(inStart);
            inStart.close();

            // full read
            if ((sstart==0) && (send==fstat.getLen())) {
                // The raw stream `in` serves as the position source for progress, and send equals
                // the file length.
                InputStream is = (codec==null) ? in : codec.createInputStream(in);
                strategy = new FullReadStrategy(is,in,send,fileEncoding);
                return;
            }

            // partial read of uncompressed file
            if (codec==null) {
                // A split counts as the last when it ends at the file length, and in that case no
                // look-ahead past its end is done.
                strategy = new PartReadStrategy(in,sstart,send,send==fstat.getLen(),fileEncoding);
                return;
            }

            // partial read of compressed file (we can use it only if the file is splittable)
            if (codec instanceof SplittableCompressionCodec) {
                strategy = new PartCompressStrategy(in,sstart,send,send==fstat.getLen(),(SplittableCompressionCodec)codec,fileEncoding);
                return;
            }

            // This is reached only for a partial split of a file whose codec is not splittable,
            // which isSplitable normally prevents.
            throw new IllegalStateException("unable to create part reader of compressed file using "+codec);
        }

        protected String[] readLine() throws IOException {
            return strategy.readLine();
        }

        @Override
        public boolean nextKeyValue() throws IOException, InterruptedException {

            // eof is sticky, so after the first null row the strategy is not called again.
            if (eof) return false;

            // The position is captured before reading, so each key is the position at which its
            // row starts.
            long pos = strategy.getCurrentPos();
            String[] row = readLine();
            if (row==null) {
                eof = true;
                return false;
            } else {
                currentKey = new LongWritable(pos);
                currentValue = new RecordWritable(getData(row));
                return true;
            }
        }

        @Override public LongWritable getCurrentKey() throws IOException,InterruptedException { return currentKey; }
        @Override public RecordWritable getCurrentValue() throws IOException,InterruptedException { return currentValue; }
        @Override public float getProgress() throws IOException,InterruptedException { return strategy.getProgress(); }
        @Override public void close() throws IOException { strategy.close(); }
    }
}
