package com.garnolor.dqc.server.interfaces.to;

/**
 * Node type - Server or client
 */
public enum NodeType {

    /**
     * Marks whether a node acts as a server or as a client.
     */
    SERVER,

    CLIENT
}
