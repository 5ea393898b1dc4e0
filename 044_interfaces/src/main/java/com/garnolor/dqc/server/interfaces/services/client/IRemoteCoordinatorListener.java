/*
 * Declares a remote callback that receives the ServerDescription of a server whose status changed.
 */
package com.garnolor.dqc.server.interfaces.services.client;

import com.garnolor.dqc.server.interfaces.to.ServerDescription;

import java.rmi.Remote;

public interface IRemoteCoordinatorListener extends Remote {

    void serverStatusChanged(ServerDescription serverDescription);
}
