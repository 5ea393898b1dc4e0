package com.garnolor.dqc.commons.logging.appenders;

/**
 * Standard output log writer.
 *
 */
public class StdOutLogWriter implements ILogWriter {
    private StdOutLogAppender appender;

    public StdOutLogWriter() {
        this(false);
    }

    /**
     * Creates StdOutLogWriter.
     *
     * @param useStdErr    sets if standard error should be used as well
     */
    public StdOutLogWriter(boolean useStdErr) {
        // Milliseconds stay off with this constructor.
        this.appender = new StdOutLogAppender(useStdErr);
    }

    /**
     * Creates StdOutLogWriter.
     *
     * @param useStdErr     sets if standard error should be used as well
     * @param logMillis     sets if logging millis is enabled
     */
    public StdOutLogWriter(boolean useStdErr, boolean logMillis) {
        this.appender = new StdOutLogAppender(useStdErr, logMillis);
    }

    @Override
    public void log(Level level, String[] trace, String message) {
        log(level, trace, message, null);
    }

    @Override
    public void log(Level level, String[] trace, String message, Throwable t) {
        appender.log(level, trace, message, t);
    }

    /**
     * Nothing to release; the appender's dispose does nothing either.
     */
    @Override
    public void dispose() {
    }
}
