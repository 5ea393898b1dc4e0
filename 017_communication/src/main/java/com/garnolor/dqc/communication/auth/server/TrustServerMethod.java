/*
 * Authentication method named TRUST that accepts every client. Its sessions succeed on the first
 * exchange, and both the credential check and the unauthenticated lookup return the same
 * configured identity, whatever is sent.
 */
package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.communication.auth.common.IFileContext;

/**
 * A "pseudo"-authentication method that doesn't do any authentication.
 * It considers all communication as trusted. It's usually not recommended.
 */
public class TrustServerMethod implements IServerAuthenticationMethod {

    private static final String NAME = "TRUST";
    
    /**
     * By default a TrustIdentity named "nobody", which answers true to every role check;
     * setIdentity replaces it.
     */
    private IIdentity identity = new TrustIdentity("nobody");

    public IServerAuthenticationSession createSession() {
        return new TrustServerSession(identity);
    }

    public String name() {
        return NAME;
    }

    public void init(IFileContext fileContext, ServiceRegistry registry, ILogger logger) throws ServerConfigException {
        // Fails only if setIdentity(null) was called before init.
        if (identity == null) {
            throw new ServerConfigException("Identity for trust authentication not set.");
        }
    }

    @Override
    public boolean supportsUserAndPassword() {
        // Because this returns true, ServerAuthenticator passes credentials here, but authenticate
        // ignores them.
        return true;
    }

    @Override
    public IIdentity unauthenticatedIdentity() {
        return identity;
    }

    @Override
    public IIdentity authenticate(String userName, String password) {
        return identity;
    }

    public IIdentity getIdentity() {
        return identity;
    }

    public void setIdentity(IIdentity identity) {
        this.identity = identity;
    }
}
