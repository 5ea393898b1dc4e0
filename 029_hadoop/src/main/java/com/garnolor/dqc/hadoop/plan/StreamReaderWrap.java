/*
 * Lets a reader step that consumes a byte stream run as a map-reduce input. The job uses
 * StreamInputFormat on the file given by the step's sourcePath, and createComplexStep wraps the
 * reader instance in StreamReaderRuntime. In map-reduce mode that runtime hands the reader a
 * TheStream. TheStream joins the byte arrays in column 0 of successive input rows into one
 * continuous InputStream.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.annotations.DoNotDocument;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.hadoop.data.StreamInputFormat;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.hadoop.IMRInput;
import com.garnolor.dqc.tasks.common.hadoop.IMRStreamReaderInstance;
import com.garnolor.dqc.tasks.common.hadoop.IMRStreamReaderStep;
import com.garnolor.dqc.tasks.common.hadoop.MRInputRuntimeBase;
import com.garnolor.dqc.tasks.common.hadoop.StepConfigWrap;

import java.io.IOException;
import java.io.InputStream;

import org.apache.hadoop.mapreduce.Job;

@DoNotDocument
@Invisible
public class StreamReaderWrap extends StepConfigWrap<IMRStreamReaderStep> implements IMRFileEndPointStep {

    public StreamReaderWrap() {
        this(null);
    }

    public StreamReaderWrap(IMRStreamReaderStep config) {
        super(config);
    }

    @Override
    public boolean input() {
        return true;
    }

    @Override
    public String fileName() {
        return config.sourcePath();
    }

    @Override
    public IMRConfigurator configurator() {
        return new IMRConfigurator() {
            @Override
            public void configure(Job job, String param) throws Exception {
                job.setInputFormatClass(StreamInputFormat.class);
            }
        };
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // The wrapped config must create an IMRStreamReaderInstance; any other step type fails
        // this cast with a ClassCastException.
        IMRStreamReaderInstance reader = (IMRStreamReaderInstance) config.createComplexStep(epm, context);
        return new StreamReaderRuntime(reader);
    }

    public static class StreamReaderRuntime extends MRInputRuntimeBase {
        private final IMRStreamReaderInstance reader;
        public StreamReaderRuntime(IMRStreamReaderInstance reader) throws Exception {
            this.reader = reader;
        }

        /**
         * Outside map-reduce mode nothing is read.
         */
        protected void runStandard() throws Exception {
        }

        protected void runMR(IMRInput input) throws Exception {
            reader.runStream(new TheStream(input));
        }

        private class TheStream extends InputStream {
            private final IMRInput input;
            /**
             * buf holds the current row's bytes and pos the next unread index. Starting with an
             * empty array makes the first read fetch a row.
             */
            private byte[] buf = new byte[0];
            private int pos;

            private TheStream(IMRInput input) {
                this.input = input;
            }

            public int read() throws IOException {
                if (!ensureBuffer()) {
                    return -1;
                }
                // Masking to 0..255 keeps byte values above 127 from coming back negative, where
                // they could be taken for -1, the end of the stream.
                return buf[pos++] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Copies across row boundaries until len bytes are copied or the input ends. For
                // len 10 with rows of 4 and 8 bytes, it copies 4 and then 6, returns 10 and leaves
                // pos at 6 in the second row. Hitting the end with nothing copied gives -1, and
                // len 0 returns 0.
                int r = 0;
                for (int l; len > 0; len -= l) {
                    if (!ensureBuffer()) {
                        return r > 0 ? r : -1;
                    }
                    l = Math.min(len, buf.length - pos);
                    System.arraycopy(buf, pos, b, off, l);
                    r+=l;
                    pos+=l;
                    off+=l;
                }
                return r;
            }

            /**
             * Fetches the next row only when buf is used up. A zero-length row returns false, the
             * same as the end of input. Exceptions from the input are wrapped in IOException to
             * fit the InputStream methods.
             */
            private boolean ensureBuffer() throws IOException {
                if (pos < buf.length) {
                    return true;
                }
                try {
                    Object[] row = input.getInputRow();
                    if (row == null) {
                        return false;
                    }
                    buf = (byte[]) row[0];
                    pos = 0;
                    return buf.length > 0;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        }
    }
}
