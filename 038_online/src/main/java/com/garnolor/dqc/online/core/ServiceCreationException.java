package com.garnolor.dqc.online.core;

/**
 * Thrown when service creation failed.
 */
public class ServiceCreationException extends Exception {
    /** Serial version UID. */
    private static final long serialVersionUID = 3598871218915141785L;

    /**
    *
    *
    * @param message error message
    * @param cause cause
    */
    public ServiceCreationException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     *
     * @param message error message
     */
    public ServiceCreationException(final String message) {
        super(message);
    }

    @Override
    public String getMessage() {
        // When a cause is present it is appended to the message, so callers that log only the
        // message still see the nested exception.
        final Throwable c = getCause();
        if (c == null) {
            return super.getMessage();
        } else {
            return super.getMessage() + "; nested exception is: \n\t" + c.toString();
        }
    }
}
