package com.garnolor.dqc.commons.util.secure;

/**
 * Exception for security problems.
 *
 */
public class SecureException extends RuntimeException {

    /**
     * Serial UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Initializes new instance with cause.
     *
     * @param message exception message
     * @param cause   original cause
     */
    public SecureException(String message, Throwable cause) {
        // Unchecked, so callers of the secure utils are not forced to catch it.
        super(message, cause);
    }

    /**
     * Initializes new instance.
     *
     * @param message exception message
     */
    public SecureException(String message) {
        super(message);
    }

}
