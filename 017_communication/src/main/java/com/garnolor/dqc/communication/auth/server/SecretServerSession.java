/*
 * Server side of a two-step challenge-response check against a shared secret. The first exchange
 * stores a fresh random challenge and sends the client a copy of it. The second exchange hashes
 * the challenge followed by the UTF-8 bytes of the secret with SHA-1 and compares the result with
 * the client's reply.
 */
package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.SecureUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.communication.auth.common.Commands;
import com.garnolor.dqc.communication.internal.auth.AuthUtils;

import java.net.InetAddress;
import java.security.MessageDigest;

/**
 * Authentication session for 'secret' authentication method, server side.
 */
public class SecretServerSession implements IServerAuthenticationSession {

    private static final int CHALLENGE_LENGTH = 16;
    private final String secret;
    private final IIdentity identity;

    private boolean authenticated = false;
    private byte[] challenge;
    /**
     * Counts calls to performAuthenticationLoop; its value before the increment picks the step.
     */
    private int loop = 0;

    /**
     * Create session.
     * @param secret secret string to use.
     * @param identity identity to assign to the client if authenticated.
     */
    public SecretServerSession(String secret, IIdentity identity) {
        this.secret = secret;
        this.identity = identity;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public boolean willContinue() {
        // True while loop is 0 or 1, so a caller that checks this first calls
        // performAuthenticationLoop exactly twice.
        return loop <= 1;
    }

    public IIdentity getClientIdentity() {
        return identity;
    }

    public byte[] performAuthenticationLoop(byte[] received, InetAddress address) {
        switch (loop++) {
            case 0:
                challenge = AuthUtils.createChallenge(CHALLENGE_LENGTH);
                // Sends a copy, so changes the caller makes to the returned array cannot alter the
                // stored challenge used in the next step.
                return challenge.clone();
            case 1:
                byte[] actual = SecureUtils.hashUp((byte[]) ArrayUtil.joinArrays(new byte[][] { challenge, StringUtil.getUtf8Bytes(secret) }), "SHA-1");
                // A null reply, such as a missing message, yields FAIL instead of reaching the
                // comparison.
                if (received != null && MessageDigest.isEqual(actual, received)) {
                    authenticated = true;
                    return Commands.OK;
                } else {
                    return Commands.FAIL;
                }
            // A third call gets here because loop is already 2.
            default:
                throw new IllegalStateException("too many loops of authentication");
        }
    }

}
