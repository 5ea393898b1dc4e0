/*
 * Authentication method, registered under the name SECRET, that hands each connection a
 * SecretServerSession built from a configured secret and a fixed identity. init rejects a
 * configuration in which either one is unset. The method takes no part in name-and-password login:
 * it reports no support for it, its authenticate always returns null, and unauthenticated clients
 * get no identity.
 */
package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.communication.auth.common.IFileContext;

public class SecretServerMethod implements IServerAuthenticationMethod {

    private static final String NAME = "SECRET";

    private IIdentity identity;
    private String secret;

    @Override
    public IServerAuthenticationSession createSession() {
        // The same secret and identity instances are handed to every session, so changing them
        // through the setters affects only later sessions.
        return new SecretServerSession(secret, identity);
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void init(IFileContext fileContext, ServiceRegistry registry, ILogger logger) throws ServerConfigException {
        // Both values are needed by every session, so a missing one stops start-up rather than
        // failing at the first connection.
        if (identity == null) {
            throw new ServerConfigException("Identity for secret authentication not set.");
        }
        if (secret == null) {
            throw new ServerConfigException("Secret not set.");
        }
    }

    @Override
    public boolean supportsUserAndPassword() {
        return false;
    }

    @Override
    public IIdentity unauthenticatedIdentity() {
        return null;
    }

    @Override
    public IIdentity authenticate(String name, String pwd) {
        // Always null, matching supportsUserAndPassword returning false.
        return null;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getSecret() {
        return secret;
    }

    public IIdentity getIdentity() {
        return identity;
    }

    public void setIdentity(IIdentity identity) {
        this.identity = identity;
    }
}
