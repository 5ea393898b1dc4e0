package com.garnolor.dqc.soap.message.model;

/**
 * Raised when message content cannot be loaded, created or changed.
 */
public class MessageModelException extends Exception {

    /**
     * Fixed serial version so serialized instances stay compatible.
     */
    private static final long	serialVersionUID	= 1L;

    /**
     * Constructor.
     * @param msg Error message.
     */
    public MessageModelException(final String msg) {
        // Message only, with no cause.
        super(msg);
    }

    /**
     * Constructor.
     * @param msg Error message.
     * @param cause Cause exception.
     */
    public MessageModelException(final String msg, final Throwable cause) {
        // Keeps the underlying failure as the cause.
        super(msg, cause);
    }
}
