package com.garnolor.dqc.ahd.core;

import java.io.IOException;

/**
 * Access to a hadoop resource was denied.
 *
 * Wraps the access control exception of the hadoop libraries, so callers of the services need not
 * see driver specific classes.
 */
public class AccessException extends IOException {

    private static final long serialVersionUID = -1424961838021917712L;

    /**
     * Create a new access exception.
     *
     * @param cause access control exception reported by hadoop
     */
    public AccessException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

}
