/*
 * Stand-in for com.garnolor.rpc.HttpException of the maker's RPC library, which cannot be had.
 * Written from its callers: a request handler throws it to answer with an HTTP error status.
 */
package com.garnolor.rpc;

/**
 * Exception whose HTTP status code and message are sent back to the client as the error response.
 */
public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    /** HTTP status code of the error response. */
    private final int statusCode;

    public HttpException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public HttpException(int statusCode, String message, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    /**
     * @return HTTP status code of the error response
     */
    public int getStatusCode() {
        return statusCode;
    }
}
