/*
 * Unchecked exception with the three usual constructor forms: message only, message with cause, or
 * cause only, in which case the message comes from the cause.
 */
package com.garnolor.dqc.commons.exception;

public class FunctionalityUndefinedException extends RuntimeException {
    private static final long serialVersionUID = -3775652371029749300L;

    public FunctionalityUndefinedException(String message) {
        super(message);
    }

    public FunctionalityUndefinedException(String message, Throwable cause) {
        super(message, cause);
    }

    public FunctionalityUndefinedException(Throwable cause) {
        super(cause);
    }
}
