/*
 * Stand-in for the maker's semantic logging library (SemanticLoggerFactory), which cannot be had.
 * Loggers hand their messages on to slf4j.
 */
package com.garnolor.lib.logging.semanticlogger.core.api;

import org.slf4j.LoggerFactory;

/**
 * Creates semantic loggers named after a class or a logger name.
 */
public final class SemanticLoggerFactory {

    private SemanticLoggerFactory() {
    }

    /**
     * @param cls class whose name names the logger
     * @return logger
     */
    public static SemanticLogger getLogger(Class<?> cls) {
        return getLogger(cls.getName());
    }

    /**
     * @param name logger name
     * @return logger
     */
    public static SemanticLogger getLogger(String name) {
        return new SemanticLogger(LoggerFactory.getLogger(name));
    }
}
