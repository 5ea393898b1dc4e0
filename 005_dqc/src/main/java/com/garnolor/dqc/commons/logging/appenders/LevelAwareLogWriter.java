/*
 * Filters log calls by a minimum level and passes the calls that remain to another writer. Dispose
 * is forwarded to that writer as well.
 */
package com.garnolor.dqc.commons.logging.appenders;

/**
 * Level aware log writer.
 *
 */
public class LevelAwareLogWriter implements ILogWriter {
    private Level minLevel;
    private ILogWriter delegate;

    /**
     * Creates LevelAwareLogWriter.
     *
     * @param minLevel      minimum logging level
     * @param logWriter     specified log writer
     */
    public LevelAwareLogWriter(Level minLevel, ILogWriter logWriter) {
        this.minLevel = minLevel;
        this.delegate = logWriter;
    }

    @Override
    public void log(Level level, String[] trace, String message) {
        log(level, trace, message, null);
    }

    @Override
    public void log(Level level, String[] trace, String message, Throwable t) {
        // Compares the int values. With minLevel INFO (200), a WARNING (300) passes and a DEBUG
        // (100) is dropped; a level equal to the minimum passes.
        if (level.intValue() >= minLevel.intValue()) {
            delegate.log(level, trace, message, t);
        }
    }

    @Override
    public void dispose() {
        delegate.dispose();
    }
}
