package com.garnolor.dqc.tasks.common.online;

/**
 * Raised when records cannot be passed to or taken from a step, e.g. when a record cache fails or
 * a requested step does not exist.
 */
public class ProcessingException extends Exception {

    /**
     * Fixed value; changing it makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public ProcessingException(String message) {
        super(message);
    }

    public ProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
