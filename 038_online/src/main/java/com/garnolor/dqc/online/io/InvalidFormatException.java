package com.garnolor.dqc.online.io;

/**
 * Raised when request or response data do not match the configured format, e.g. a required
 * element is missing or a value cannot be read as the column type.
 */
public class InvalidFormatException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidFormatException(String message) {
        super(message);
    }

    public InvalidFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
