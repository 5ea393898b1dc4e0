package com.garnolor.dqc.commons.logging.appenders;

/**
 * Log appender.
 *
 */
public interface ILogAppender {
    /**
     * Logs specified message on specified log level and trace to this appender's destination.
     *
     * @param level         the specified log level
     * @param trace         the specified trace
     * @param message       specified message
     * @param t             specified throwable
     */
    void log(Level level, String[] trace, String message, Throwable t);

    /**
     * Dispose this log appender and free up it's memory.
     */
    void dispose();
}
