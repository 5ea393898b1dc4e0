package com.garnolor.dqc.communication.server;

import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.communication.auth.common.ISocket;

/**
 * Interface for objects which implements handling for different protocols
 * between peers.
 * 
 */
public interface IServerProtocol {
    /**
     * Returns name of this protocol.
     * 
     * @return name
     */
    public String getName();

    /**
     * Creates handler for given protocol.
     *  @param in
     *            connection on which the protocol is started
     * @param server server node
     * @param client identity of the authenticated client
     */
    public Runnable createHandler(ISocket in, IServerNode server, IIdentity client);
}
