/*
 * Checked exception that Getopt throws for unknown or repeated switches, missing values and values
 * that cannot be converted.
 */
package com.garnolor.dqc.commons.getopt;

/**
 * Exception which is thrown by Getopt.
 *
 */
public class GetoptException extends Exception {
    private static final long serialVersionUID = -2857707560753993757L;

    /**
     * Keeps the underlying failure as the cause.
     */
    public GetoptException(String message, Throwable cause) {
        super(message, cause);
    }

    public GetoptException(String message) {
        super(message);
    }
}
