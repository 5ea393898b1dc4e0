/*
 * Serves the protocol named "PFP". Each accepted socket gets a Runnable that builds a
 * PfpServerConnection over the shared file provider and runs its receive loop.
 */
package com.garnolor.dqc.communication.pfp.server;

import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.communication.auth.common.ISocket;
import com.garnolor.dqc.communication.server.IServerNode;
import com.garnolor.dqc.communication.server.IServerProtocol;

/**
 * The implementation of PFP protocol to the server.
 */
public class PfpServerProtocol implements IServerProtocol {

    public static final String NAME = "PFP";
    private IFileProvider fileProvider;

    public PfpServerProtocol(IFileProvider fileSystem) {
        this.fileProvider = fileSystem;
    }

    @Override
    public Runnable createHandler(final ISocket socket, final IServerNode server, IIdentity clientIdentity) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    new PfpServerConnection(socket, fileProvider, server.getLogger()).connect();
                } catch(Throwable t) {
                    server.getLogger().fatal("Failed to create PFP connection", t);
                }
            }
        };
    }

    @Override
    public String getName() {
        return NAME;
    }
}
