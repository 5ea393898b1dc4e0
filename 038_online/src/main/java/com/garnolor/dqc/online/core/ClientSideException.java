/*
 * A ServiceExecutionException subtype that lets callers tell client-caused failures apart; it adds
 * no state beyond a message and a cause.
 */
package com.garnolor.dqc.online.core;

/**
 * Exception indicating that client made a mistake.
 */
public class ClientSideException extends ServiceExecutionException {

    private static final long serialVersionUID = 1L;

    public ClientSideException(String msg) {
        super(msg);
    }

    public ClientSideException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
