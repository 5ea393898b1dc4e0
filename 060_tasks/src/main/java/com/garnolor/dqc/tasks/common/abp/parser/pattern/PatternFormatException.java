package com.garnolor.dqc.tasks.common.abp.parser.pattern;

/**
 * An exception produced whenever a pattern parser meets with a pattern it
 * cannot propery parse. The message should specify the place of the error.
 */
public class PatternFormatException extends RuntimeException {

    /**
     * Default constructor.
     */
    public PatternFormatException() {
    }

    /**
     * Standard constructor.
     *
     * @param message error message.
     */
    public PatternFormatException(String message) {
        // The message should say where in the pattern the error was found.
        super(message);
    }

    /**
     * Standard constructor.
     *
     * @param cause nested cause.
     */
    public PatternFormatException(Throwable cause) {
        super(cause);
    }

    /**
     * Standard constructor.
     *
     * @param message error message
     * @param cause   nested cause.
     */
    public PatternFormatException(String message, Throwable cause) {
        super(message, cause);
    }

}
