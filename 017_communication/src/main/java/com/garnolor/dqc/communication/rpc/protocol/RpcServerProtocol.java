/*
 * Handles the RPC protocol for a server. For each accepted socket, createHandler returns a task;
 * running it builds an RpcConnectionImpl from the socket, the shared naming container, the client
 * identity, and the server's thread pool, logger and connection listener adapter. Any failure
 * while building it is logged as fatal and not thrown.
 */
package com.garnolor.dqc.communication.rpc.protocol;

import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.communication.auth.common.ISocket;
import com.garnolor.dqc.communication.rpc.common.IConnectionListener;
import com.garnolor.dqc.communication.rpc.common.INamingContainer;
import com.garnolor.dqc.communication.rpc.common.RpcConnectionImpl;
import com.garnolor.dqc.communication.server.IServerNode;
import com.garnolor.dqc.communication.server.IServerProtocol;

/**
 * RPC server protocol is used to handle RPC calls.
 */
public class RpcServerProtocol implements IServerProtocol {

    /**
     * Protocol name.
     */
    public static final String NAME = "RPC";

    /**
     * Naming container used by this protocol.
     */
    private final INamingContainer namingContainer;

    /**
     * Constructor.
     *
     * @param namingContainer naming container
     */
    public RpcServerProtocol(INamingContainer namingContainer) {
        // Every handler this protocol creates shares this one container.
        this.namingContainer = namingContainer;
    }

    @Override
    public Runnable createHandler(final ISocket socket, final IServerNode server, final IIdentity clientIdentity) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // The new connection is not stored here. Its only listener is the server's
                    // adapter.
                    new RpcConnectionImpl(socket, new IConnectionListener[]{server.getConnectionListenerAdapter()},
                            namingContainer, server.getThreadPool(), server.getLogger(), clientIdentity);
                } catch (Throwable t) {
                    // Catching Throwable means any failure, errors included, is only logged, and
                    // run returns normally.
                    server.getLogger().fatal("Failed to create RPC connection", t);
                }
            }
        };
    }

    @Override
    public String getName() {
        return NAME;
    }
}
