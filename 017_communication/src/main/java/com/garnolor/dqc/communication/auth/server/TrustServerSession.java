package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.communication.auth.common.Commands;

import java.net.InetAddress;

/**
 * Authentication session for trust method.
 */
public class TrustServerSession implements IServerAuthenticationSession {

    private boolean authenticated = false;
    private IIdentity identity;

    /**
     * Create session to return the identity if authenticated.
     * @param identity the identity to return at {@link #getClientIdentity()} method.
     */
    public TrustServerSession(IIdentity identity) {
        this.identity = identity;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * The session makes exactly one round: the first received message, whatever its content,
     * authenticates it.
     */
    public boolean willContinue() {
        return !authenticated;
    }

    public IIdentity getClientIdentity() {
        return identity;
    }

    public byte[] performAuthenticationLoop(byte[] received, InetAddress address) {
        // The content of the received bytes and the address are not checked.
        authenticated = true;
        return Commands.OK;
    }

}
