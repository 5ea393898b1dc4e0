package com.garnolor.dqc.web.jetty;

/**
 * Exception representing a failure of the embedded Jetty server, e.g. a connector that
 * cannot be started or stopped.
 */
public class JettyServerException extends Exception {

    /**
     * Fixed serialization id for this exception type.
     */
    private static final long serialVersionUID = 2284467207791512470L;

    public JettyServerException(String msg) {
        super(msg);
    }

    /**
     * Keeps the cause, so the underlying server failure is reported along with this one.
     */
    public JettyServerException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
