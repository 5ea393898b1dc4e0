package com.garnolor.dqc.online.core;

/**
 * Parent type for Service exceptions.
 */
public abstract class ServiceExecutionException extends Exception {
    /** Serial Version Id.*/
    private static final long serialVersionUID = 1L;
    /**
     * Create a new {@link ServiceExecutionException} from an error message.
     *
     * @param msg error message
     */
    public ServiceExecutionException(final String msg) {
        // Subclasses decide which failures count as server side, so this type cannot be created
        // directly.
        super(msg);
    }

    /**
     * Create a new {@link ServiceExecutionException} from an error message and a cause.
     *
     * @param msg error message
     * @param cause cause
     */
    public ServiceExecutionException(final String msg, final Throwable cause) {
        super(msg, cause);
    }
}
