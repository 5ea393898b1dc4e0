/*
 * Unchecked exception for a malformed stored path configuration; FileClientPaths.restore throws it
 * when the stored value has an odd or zero count of comma-separated values.
 */
package com.garnolor.dqc.commons.exception;

public class FileClientPathsWrongFormatException extends RuntimeException {
    private static final long serialVersionUID = -2864477281308305018L;

    public FileClientPathsWrongFormatException(String message) {
        super(message);
    }

    public FileClientPathsWrongFormatException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileClientPathsWrongFormatException(Throwable cause) {
        super(cause);
    }
}
