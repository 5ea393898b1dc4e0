package com.garnolor.dqc.server.interfaces.services;

/**
 * Server status enumerator
 */
public enum ServerStatus {
    /**
     * Server state unknown
     */
    UNKNOWN,
    /**
     * Server is starting
     */
    STARTING,
    /**
     * Server is running
     */
    RUNNING,
    /**
     * Server is stopping
     */
    STOPPING,
    /**
     * Server is stopped
     */
    STOPPED

}
