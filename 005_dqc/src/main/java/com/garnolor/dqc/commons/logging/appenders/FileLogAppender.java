package com.garnolor.dqc.commons.logging.appenders;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Date;

/**
 * File log appender.
 *
 */
public class FileLogAppender extends AbstractLogAppender {
    private final LoggerRecordFormatter formatter;
    private final SynchFileWriter w;

    private String fileName;
    private String encoding;
    private boolean append;

    /**
     * Creates file log appender.
     *
     * @param context      appender context
     * @param fileName     log file name
     * @param encoding     logging encoding
     * @param mode         writing mode (append or overwrite)
     * @param logMillis    sets if logging millis is enabled
     *
     * @throws IOException if error occurs during the file appender creating procedure
     */
    public FileLogAppender(IAppenderContext context, String fileName, String encoding, String mode, boolean logMillis) throws IOException {
        this.fileName = fileName;
        this.encoding = encoding;
        // Overwrite is the default when mode is null; any value other than "append" or "overwrite"
        // is rejected.
        this.append = false;
        if (mode != null) {
            if (!"append".equals(mode) && !"overwrite".equals(mode)) {
                throw new IllegalStateException("Invalid file log appender mode '" + mode + "'");
            }
            this.append = "append".equals(mode);
        }
        this.formatter = new LoggerRecordFormatter(logMillis);
        // Must come after fileName, encoding and append are set, because the writer reads them
        // through the getters while opening the file.
        this.w = new SynchFileWriter(context);
    }

    @Override
    public void log(Level level, String[] trace, String message, Throwable t) {
        String prefix = createPrefix(trace);
        // The timestamp is taken here at format time, not when the message was issued upstream.
        w.outMessage(formatter.format(level, message, prefix), prefix, t);
    }

    @Override
    public void dispose() {
        w.close();
    }

    /**
     * Gets the encoding.
     *
     * @return encoding
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Gets the file name.
     *
     * @return file name
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Checks if this appender is set to append mode.
     *
     * @return {@code true} if appender is set to append mode, {@code false} otherwise
     */
    public boolean isAppend() {
        return append;
    }

    /**
     * Serializes writes to one file; after the first IOException it stops writing for good and
     * reports once to stderr.
     */
    private class SynchFileWriter {
        private BufferedWriter bwOut;
        private boolean active;
        private String fileName;

        public SynchFileWriter(IAppenderContext context) throws IOException {
            // The configured name is a MessageFormat pattern with the current date as argument
            // {0}, so a date placeholder in the name gives one file per start time.
            MessageFormat mf = new MessageFormat(getFileName());
            Object[] objs = { new Date() };
            this.fileName = mf.format(objs);
            File file = context.getFile(fileName);

            // With append false an existing file is truncated when the appender is created, not on
            // the first write.
            OutputStream osOut = new FileOutputStream(file, isAppend());
            this.bwOut = new BufferedWriter(new OutputStreamWriter(osOut, getEncoding()));

            this.active = true;
        }

        public synchronized void outMessage(String msg, String prefix, Throwable t) {
            if (!active) {
                return;
            }
            try {
                bwOut.write(msg);
                bwOut.newLine();
                if (t != null) {
                    // The stack trace goes through the same buffered writer, so the flush below
                    // also pushes it out.
                    t.printStackTrace(new PrintWriter(bwOut));
                }
                bwOut.flush();
            } catch (IOException ex) {
                ex.printStackTrace();
                // Once active is false, every later message is silently dropped.
                System.err.println(formatter.format(Level.FATAL, "Logging to '" + fileName + "' disabled", prefix));
                active = false;
            }
        }

        /**
         * Not synchronized, so a write racing with close may hit a closed stream and disable
         * logging.
         */
        public void close() {
            try {
                bwOut.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
