package com.garnolor.dqc.server.interfaces.to;

/**
 * Connection properties of a node: its type, the port it listens on and its server name.
 */
public class ConnectionProperties {

    /**
     * Null until set; nothing here gives a default node type.
     */
    private NodeType nodeType;

    private int port;

    private String serverName;

    public NodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(NodeType nodeType) {
        this.nodeType = nodeType;
    }

    public int getPort() {
        return port;
    }

    /**
     * The port is stored as given, with no range check.
     */
    public void setPort(int port) {
        this.port = port;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
