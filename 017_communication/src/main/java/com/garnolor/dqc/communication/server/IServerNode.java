package com.garnolor.dqc.communication.server;

import com.garnolor.dqc.communication.auth.server.IServerAuthenticator;
import com.garnolor.dqc.communication.rpc.common.IAbstractNode;
import com.garnolor.dqc.communication.rpc.common.IConnectionListener;

/**
 * Server end of the communication layer: one listening port, an authenticator and a fixed set of
 * protocols that accepted connections are matched against by name.
 */
public interface IServerNode extends IAbstractNode {
    /**
     * May be 0 when the port was chosen by the system; returns the port actually bound.
     */
    int getServerPort();

    IServerAuthenticator getAuthenticator();

    IServerProtocol[] getProtocols();

    /**
     * The listener that accepted connections report creation, closing and errors to.
     */
    IConnectionListener getConnectionListenerAdapter();

    /**
     * Add listener to listen for the server start and stop.
     *
     * @param listener listener
     */
    void addServerListener(IServerOpenCloseListener listener);

    /**
     * Remove listener from listening to the server start and stop.
     *
     * @param listener listener
     */
    void removeServerListener(IServerOpenCloseListener listener);

    /**
     * Starts the server. The server is started in new thread.
     */
    void start();
}
