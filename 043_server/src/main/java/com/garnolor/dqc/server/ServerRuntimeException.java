package com.garnolor.dqc.server;

/**
 * Unchecked exception representing a failure of the running server, e.g. a request for
 * a listener or context that does not exist.
 */
public class ServerRuntimeException extends RuntimeException {

    /**
     * Fixed serialization id for this exception type.
     */
    private static final long serialVersionUID = -3305920917412846071L;

    public ServerRuntimeException(String msg) {
        super(msg);
    }

    /**
     * Keeps the cause, so the underlying failure stays in the stack trace.
     */
    public ServerRuntimeException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
