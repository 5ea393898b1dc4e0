package com.garnolor.dqc.server.config;

/**
 * Exception representing a problem found in configuration of a server component,
 * raised while the component is initialized or started.
 */
public class ConfigException extends Exception {

    /**
     * Fixed serialization id for this exception type.
     */
    private static final long serialVersionUID = 4127336592810512163L;

    public ConfigException(String msg) {
        super(msg);
    }

    /**
     * Keeps the cause, so the underlying failure stays in the stack trace.
     */
    public ConfigException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
