/*
 * Lifecycle of a connection: PhysicalConnection starts OPENED and ends CLOSED.
 */
package com.garnolor.dqc.communication.rpc.common;

public enum ConnectionState {
    OPENED,
    STOPPING,
    CLOSED;
}
