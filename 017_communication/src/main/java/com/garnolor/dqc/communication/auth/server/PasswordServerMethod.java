/*
 * Password-based authentication method, registered under the name PASSWORD, that hands each
 * connection a PasswordServerSession. One RSA key pair is generated when the method is constructed
 * and shared by every session it creates, together with the configured identity provider and the
 * loopback flag. init requires a provider and forwards initialisation to it; authenticate just
 * delegates to it.
 */
package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.util.SecureUtils;
import com.garnolor.dqc.communication.auth.common.IFileContext;

import java.security.KeyPair;

public class PasswordServerMethod implements IServerAuthenticationMethod {

    private static final String NAME = "PASSWORD";
    /**
     * RSA modulus size in bits for the shared key pair.
     */
    private static final int KEY_SIZE = 2048;

    private IPasswordBasedIdentityProvider provider;
    /**
     * Defaults to true and is read when each session is created, so changing it affects only later
     * sessions.
     */
    private boolean localConnectionAllowed = true;
    private final KeyPair keyPair;

    public PasswordServerMethod() {
        // The key pair is created once per method instance, so the same public key is sent to
        // every client until the method is rebuilt.
        keyPair = SecureUtils.generateKeyPair("RSA", KEY_SIZE);
    }

    @Override
    public IServerAuthenticationSession createSession() {
        return new PasswordServerSession(provider, keyPair, isLocalConnectionAllowed());
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void init(IFileContext fileContext, ServiceRegistry registry, ILogger logger) throws ServerConfigException {
        // createSession and authenticate both use the provider, so a missing provider is rejected
        // at start-up.
        if (provider == null) {
            throw new ServerConfigException("Password provider not set.");
        }
        provider.init(fileContext, registry, logger);
    }

    @Override
    public boolean supportsUserAndPassword() {
        return true;
    }

    @Override
    public IIdentity unauthenticatedIdentity() {
        // Clients that do not authenticate are given no identity.
        return null;
    }

    @Override
    public IIdentity authenticate(String name, String pwd) {
        return provider.authenticate(name, pwd);
    }

    public IPasswordBasedIdentityProvider getProvider() {
        return provider;
    }

    public boolean isLocalConnectionAllowed() {
        return localConnectionAllowed;
    }

    public void setLocalConnectionAllowed(boolean localConnectionAllowed) {
        this.localConnectionAllowed = localConnectionAllowed;
    }

    public void setProvider(IPasswordBasedIdentityProvider provider) {
        this.provider = provider;
    }


}
