/*
 * Stand-in for the maker's metadata platform client (metadata connection), which cannot be had.
 */
package com.garnolor.one.client;

/**
 * A request to the metadata server failed or the server reported an error.
 */
public class OneClientException extends Exception {

    private static final long serialVersionUID = 1L;

    public OneClientException(String message) {
        super(message);
    }

    public OneClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
