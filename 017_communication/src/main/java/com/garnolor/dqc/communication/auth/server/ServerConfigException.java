package com.garnolor.dqc.communication.auth.server;

/**
 * Exception representing a problem found in configuration of the server authenticator.
 */
public class ServerConfigException extends Exception {

    /**
     * Fixed serialization id for this exception type.
     */
    private static final long serialVersionUID = 1611315531308340862L;

    public ServerConfigException(String msg) {
        super(msg);
    }
    
    public ServerConfigException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
