/*
 * Transfer object describing one server: its name, port, auto start flag and status. It holds only
 * the values it was given; nothing here updates the status when the server changes state.
 */
package com.garnolor.dqc.server.interfaces.to;

import com.garnolor.dqc.server.interfaces.services.ServerStatus;

/**
 * Describes a server managed by the coordinator: its name, port, whether it starts
 * automatically and its current status.
 */
public class ServerDescription {

    private String name;

    private int port;

    private boolean autoStart;

    private ServerStatus status;

    /**
     * Leaves port 0, autoStart false, and name and status null until they are set.
     */
    public ServerDescription() {
    }

    /**
     * Takes all four values in one call, in field order.
     */
    public ServerDescription(String name, int port, boolean autoStart, ServerStatus status) {
        this.name = name;
        this.port = port;
        this.autoStart = autoStart;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public ServerStatus getStatus() {
        return status;
    }

    public void setStatus(ServerStatus status) {
        this.status = status;
    }
}
