package com.garnolor.dqc.online.core;

/**
 * Exception indicating that the client sent a request which cannot be parsed.
 */
public class RequestParseException extends ClientSideException {

    private static final long serialVersionUID = 1L;

    public RequestParseException(String msg) {
        super(msg);
    }

    public RequestParseException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
