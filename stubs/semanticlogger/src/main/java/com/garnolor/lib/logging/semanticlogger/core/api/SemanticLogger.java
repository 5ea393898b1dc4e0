/*
 * Stand-in for the maker's semantic logging library (SemanticLogger), which cannot be had.
 * Messages are handed on to slf4j.
 */
package com.garnolor.lib.logging.semanticlogger.core.api;

import org.slf4j.Logger;

/**
 * Logger of structured messages: a message (or event) id with named parameters and an optional
 * throwable, emitted at a level chosen last.
 */
public final class SemanticLogger {

    private final Logger logger;

    SemanticLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Starts a message.
     *
     * @param messageId message identifier
     * @return builder for parameters and level
     */
    public LogMessageBuilder messageId(String messageId) {
        return new LogMessageBuilder(logger, "message", messageId);
    }

    /**
     * Starts an event record (e.g. one served request).
     *
     * @param eventId event identifier
     * @return builder for parameters and level
     */
    public LogMessageBuilder eventId(String eventId) {
        return new LogMessageBuilder(logger, "event", eventId);
    }

    /**
     * @return name of the logger
     */
    public String getName() {
        return logger.getName();
    }
}
