package com.garnolor.dqc.commons.logging.appenders;

/**
 * Log writer.
 *
 */
public interface ILogWriter {
    /**
     * Logs specified message on specified log level and trace to all log appenders for this writer.
     *
     * @param level     the specified log level
     * @param trace     the specified trace
     * @param message   specified message
     */
    void log(Level level, String[] trace, String message);

    /**
     * Logs specified message on specified log level and trace to all log appenders for this writer.
     *
     * @param level     the specified log level
     * @param trace     the specified trace
     * @param message   specified message
     * @param t         specified throwable
     */
    void log(Level level, String[] trace, String message, Throwable t);

    /**
     * Dispose this log writer and free up it's memory.
     */
    void dispose();
}
