/*
 * Stand-in for the iWay SDK's adapter logger (com.ibi.adapters.util.logger.LoggerImpl), which no registry serves.
 * Messages at or above the set level go to java.util.logging.
 */
package com.ibi.adapters.util.logger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Adapter logger with a minimum level.
 */
public class LoggerImpl {

    public static final int DEBUG = 0;
    public static final int INFO = 1;
    public static final int WARN = 2;
    public static final int ERROR = 3;

    private static final Level[] LEVELS = {Level.FINE, Level.INFO, Level.WARNING, Level.SEVERE};

    private final Logger logger = Logger.getLogger(LoggerImpl.class.getName());
    private int level = INFO;

    /**
     * @param level lowest level of the messages that are kept
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Logs the message when its level is at least the set level.
     */
    public void log(int level, String message) {
        if (level >= this.level) {
            logger.log(LEVELS[level], message);
        }
    }
}
