/*
 * Stand-in for the maker's semantic logging library (LogMessageBuilder), which cannot be had.
 * The message is written through slf4j as one line: "id key=value, key=value".
 */
package com.garnolor.lib.logging.semanticlogger.core.api;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Collects the parameters of one message; a level method emits it.
 */
public final class LogMessageBuilder implements LogMessageLogging {

    private final Logger logger;
    private final String kind;
    private final String id;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private Throwable throwable;

    LogMessageBuilder(Logger logger, String kind, String id) {
        this.logger = logger;
        this.kind = kind;
        this.id = id;
    }

    /**
     * Adds a named parameter; a second value under the same name replaces the first.
     *
     * @param name  parameter name
     * @param value parameter value
     * @return this builder
     */
    public LogMessageBuilder param(String name, Object value) {
        params.put(name, value);
        return this;
    }

    /**
     * Attaches a throwable, logged with its stack trace.
     *
     * @param t throwable, may be null
     * @return the logging step
     */
    public LogMessageLogging throwable(Throwable t) {
        this.throwable = t;
        return this;
    }

    @Override
    public void debug() {
        if (logger.isDebugEnabled()) {
            logger.debug(format(), throwable);
        }
    }

    @Override
    public void info() {
        if (logger.isInfoEnabled()) {
            logger.info(format(), throwable);
        }
    }

    @Override
    public void warn() {
        if (logger.isWarnEnabled()) {
            logger.warn(format(), throwable);
        }
    }

    @Override
    public void error() {
        if (logger.isErrorEnabled()) {
            logger.error(format(), throwable);
        }
    }

    /**
     * Formats the message, e.g. {@code [message:listening] port=8080}.
     */
    String format() {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(kind).append(':').append(id).append(']');
        String sep = " ";
        for (Map.Entry<String, Object> me : params.entrySet()) {
            sb.append(sep).append(me.getKey()).append('=').append(me.getValue());
            sep = ", ";
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return format();
    }
}
