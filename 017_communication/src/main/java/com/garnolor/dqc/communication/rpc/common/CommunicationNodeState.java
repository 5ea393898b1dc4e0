package com.garnolor.dqc.communication.rpc.common;

/**
 * This class lists all states of both server and client.
 */
public enum CommunicationNodeState {

    /**
     * A client or server starts in this state when it is constructed.
     */
    RUNNING,

    /** Server is listening on port. */
    OPENED,

    /**
     * Set once stop has been accepted; any further stop request is ignored from here on.
     */
    STOPPING,

    STOPPED;
}
