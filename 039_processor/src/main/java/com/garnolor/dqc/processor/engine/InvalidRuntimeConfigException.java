package com.garnolor.dqc.processor.engine;

/**
 * An exception thrown in case of invalid runtime config.
 */
public class InvalidRuntimeConfigException extends Exception {

    /**
     * Fixed serial version, kept stable so serialized instances of this exception remain readable.
     */
    private static final long serialVersionUID = 3653550558337656620L;

    /**
     * Creates new instance of exception.
     * @param message message
     */
    public InvalidRuntimeConfigException(String message) {
        super(message);
    }

    /**
     * Creates new instance of exception wrapping the original exception.
     * @param message message to set
     * @param cause an original exception
     */
    public InvalidRuntimeConfigException(String message, Throwable cause) {
        // Keeps the original exception as the cause, so its stack trace is shown under this one's.
        super(message, cause);
    }
}
