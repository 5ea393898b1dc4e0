package com.garnolor.dqc.commons.logging.appenders;

import com.garnolor.dqc.commons.util.StringUtil;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * Standard output log appender.
 *
 */
public class StdOutLogAppender extends AbstractLogAppender {
    private final SynchWriter w;
    private final LoggerRecordFormatter formatter;

    public StdOutLogAppender() {
        this(false, false);
    }

    public StdOutLogAppender(boolean useStdErr) {
        this(useStdErr, false);
    }

    /**
     * Creates standard output log appender.
     *
     * @param useStdErr     sets if standard error should be used as well
     * @param logMillis     sets if logging millis is enabled
     */
    public StdOutLogAppender(boolean useStdErr, boolean logMillis) {
        this.w = new SynchWriter(useStdErr, StringUtil.getPlatformEncoding());
        this.formatter = new LoggerRecordFormatter(logMillis);
    }

    @Override
    public void log(Level level, String[] trace, String message, Throwable t) {
        String prefix = createPrefix(trace);

        // Only FATAL goes to the error writer; WARNING and lower go to standard output.
        if (level.intValue() > Level.WARNING.intValue()) {
            w.errMessage(formatter.format(level, message, prefix), t);
        } else {
            w.outMessage(formatter.format(level, message, prefix), t);
        }
    }

    /**
     * Nothing is closed, since the writers wrap System.out and System.err, which other code still
     * uses.
     */
    @Override
    public void dispose() {
    }

    /**
     * Synchronized writer for standard output logging.
     */
    public static class SynchWriter {
        private PrintWriter outWriter;
        private PrintWriter errorOutWriter;

        /**
         * Creates SynchWriter.
         *
         * @param useStdEr      sets if standard error should be used as well
         * @param outEncoding   output encoding
         */
        public SynchWriter(boolean useStdEr, String outEncoding) {
            try {
                Writer oWriter = new OutputStreamWriter(System.out, outEncoding);
                Writer oEWriter;
                if (useStdEr) {
                    oEWriter = new OutputStreamWriter(System.err, outEncoding);
                } else {
                    // Without useStdErr both writers share one stream, so the "error" output also
                    // lands on standard output.
                    oEWriter = oWriter;
                }

                // Auto-flush is on, but it applies to println and format only, so the write calls
                // below flush by hand.
                this.outWriter = new PrintWriter(oWriter, true);
                this.errorOutWriter = new PrintWriter(oEWriter, true);
            } catch (UnsupportedEncodingException e) {
                // fall back to the default encoding
                Writer oWriter = new OutputStreamWriter(System.out);
                Writer oEWriter = useStdEr ? new OutputStreamWriter(System.err) : oWriter;
                this.outWriter = new PrintWriter(oWriter, true);
                this.errorOutWriter = new PrintWriter(oEWriter, true);
                // This notice has no line break and is not flushed, so it shows up joined to the
                // next error output.
                errorOutWriter.write("Error creating output stream using encoding '" + outEncoding + "' - continue with default encoding");
            }

        }

        /**
         * Creates message for standard output.
         *
         * @param msg   specified message
         * @param t     specified throwable
         */
        public synchronized void outMessage(String msg, Throwable t) {
            outWriter.write(msg + "\n");
            if (t != null) {
                // Stack traces for normal messages also go to the error writer, which is stdout
                // again when stderr is not in use.
                t.printStackTrace(errorOutWriter);
            }

            outWriter.flush();
        }

        /**
         * Creates error message for standard error output.
         *
         * @param msg   specified error message
         * @param t     specified throwable
         */
        public synchronized void errMessage(String msg, Throwable t) {
            errorOutWriter.write(msg + "\n");
            if (t != null) {
                t.printStackTrace(errorOutWriter);
            }

            errorOutWriter.flush();
        }
    }
}
