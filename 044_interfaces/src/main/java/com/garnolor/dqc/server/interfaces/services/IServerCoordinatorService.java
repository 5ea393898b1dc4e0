package com.garnolor.dqc.server.interfaces.services;

import com.garnolor.dqc.commons.annotations.SerializedByReflection;
import com.garnolor.dqc.server.interfaces.to.ServerDescription;

import java.rmi.Remote;
import java.rmi.RemoteException;

@SerializedByReflection
public interface IServerCoordinatorService extends Remote {

    /**
     * Return all server descriptions
     * @return array of server descriptions
     * @throws RemoteException on communication error
     */
    ServerDescription[] getAllServers() throws RemoteException;

    /**
     * Removes specified server
     * @param serverName name of server to remove
     * @param deleteTimeoutMillis timeout to delete in milliseconds
     * @throws RemoteException on communication error
     */
    void removeServer(String serverName, long deleteTimeoutMillis) throws RemoteException;

    /**
     * Creates server with the specified name
     * @param serverName name of the new server
     * @param autoStart whether newly created server should start automatically
     * @return server description of the newly created server
     * @throws RemoteException on communication error
     */
    ServerDescription createServer(String serverName, boolean autoStart) throws RemoteException;

    /**
     * Creates server with the specified name on the specified port
     * @param serverName name of the new server
     * @param autoStart whether newly created server should start automatically
     * @param port server listen port
     * @return server description of the newly created server
     * @throws RemoteException on communication error
     */
    ServerDescription createServer(String serverName, boolean autoStart, int port) throws RemoteException;

    /**
     * Clones the source server's setup under a new name; the autoStart and port arguments mean the
     * same as in createServer.
     */
    ServerDescription copyServer(String srcServerName, String newServerName,  boolean autoStart, int port) throws RemoteException;

    /**
     * Starts specified server
     * @param serverName name of server to be started
     * @throws RemoteException on communication error
     */
    void startServer(String serverName) throws  RemoteException;

    /**
     * Stops specified server
     * @param serverName name of server to be stopped
     * @param stopTimeoutMillis timeout to stop in milliseconds
     * @throws RemoteException on communication error
     */
    void stopServer(String serverName, long stopTimeoutMillis) throws RemoteException;

    /**
     * Gets description for specified server
     * @param serverName name of server to request
     * @return server description
     * @throws RemoteException on communication error
     */
    ServerDescription getServerDesc(String serverName) throws RemoteException;

    /**
     * Stops this coordinator
     * @throws RemoteException on communication error
     */
    void stopCoordinator() throws RemoteException;
}
