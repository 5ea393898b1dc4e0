/*
 * Stand-in for the maker's semantic logging library (LogMessageLogging), which cannot be had.
 */
package com.garnolor.lib.logging.semanticlogger.core.api;

/**
 * Last step of a message: emits it at the chosen level.
 */
public interface LogMessageLogging {

    void debug();

    void info();

    void warn();

    void error();
}
