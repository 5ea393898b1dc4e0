/*
 * Sends every log call straight to one Slf4jLogAppender, with no level filtering or rules; dispose
 * does nothing.
 */
package com.garnolor.dqc.commons.logging.appenders;

/**
 * Slf4j log writer.
 *
 */
public class Slf4jLogWriter implements ILogWriter {
    private Slf4jLogAppender appender = new Slf4jLogAppender();

    @Override
    public void log(Level level, String[] trace, String message) {
        log(level, trace, message, null);
    }

    @Override
    public void log(Level level, String[] trace, String message, Throwable t) {
        appender.log(level, trace, message, t);
    }

    @Override
    public void dispose() {
    }
}
