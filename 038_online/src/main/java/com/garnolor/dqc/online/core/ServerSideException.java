package com.garnolor.dqc.online.core;

/**
 * ServerSideException is thrown when online engine or one of its components fails.
 *
 */
@SuppressWarnings("javadoc") // Allow serialVersionUID without javadoc
public class ServerSideException extends ServiceExecutionException {

    /**
     * Fixed so serialized forms stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param msg exception message
     */
    public ServerSideException(String msg) {
        super(msg);
    }

    /**
     * @param msg exception message
     * @param cause exception cause
     */
    public ServerSideException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
