/*
 * Server side of a two-step password exchange, driven by the loop counter. The first call sends a
 * random challenge together with the server's RSA public key. The second call decrypts the
 * client's reply with the private key, checks that the challenge came back unchanged, and passes
 * the name and password to the provider. A loopback client that sends neither name nor password
 * can be given IIdentity.GOD. Any further call throws.
 */
package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.util.SecureUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.communication.auth.common.Commands;
import com.garnolor.dqc.communication.internal.auth.AuthUtils;

import java.net.InetAddress;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.util.Arrays;

public class PasswordServerSession implements IServerAuthenticationSession {

    /**
     * Number of random bytes in each challenge.
     */
    private static final int CHALLENGE_LENGTH = 16;

    private boolean authenticated = false;
    /**
     * Counts completed calls: 0 before the first, 1 after it, 2 after the second. willContinue and
     * the switch both read it.
     */
    private int loop = 0;
    private byte[] challenge;
    private IPasswordBasedIdentityProvider provider;
    private boolean localConnectionAllowed;
    private KeyPair keyPair;
    private IIdentity identity;

    public PasswordServerSession(IPasswordBasedIdentityProvider provider, KeyPair keyPair, boolean localConnectionAllowed) {
        this.provider = provider;
        this.keyPair = keyPair;
        this.localConnectionAllowed = localConnectionAllowed;
    }

    @Override
    public byte[] performAuthenticationLoop(byte[] received, InetAddress address) {
        // The post-increment means the switch sees the count before this call, while willContinue
        // already sees the new value.
        switch (loop++) {
            case 0:
                byte[] key = SecureUtils.keyToBytes(keyPair.getPublic());
                // Kept in the session so that the second step can compare it with what the client
                // returns.
                challenge = AuthUtils.createChallenge(CHALLENGE_LENGTH);
                return AuthUtils.encodeTuple(new byte[][]{challenge, key});

            case 1:
                PrivateKey privkey = keyPair.getPrivate();
                // The reply must decrypt to a tuple of challenge, name and password in that order,
                // encrypted with the public key sent in step one.
                byte[] data = SecureUtils.decrypt(received, privkey, "RSA/ECB/PKCS1Padding");
                byte[][] tuple = AuthUtils.decodeTuple(data);
                byte[] rChal = tuple[0];
                // A reply that does not carry this session's challenge fails without consulting
                // the provider.
                if (!Arrays.equals(rChal, challenge)) {
                    return Commands.FAIL;
                }
                String rName = StringUtil.fromUtf8Data(tuple[1]);
                String rPwd = StringUtil.fromUtf8Data(tuple[2]);

                // authenticate
                identity = provider.authenticate(rName, rPwd);

                // allow local connection as god
                boolean noIdentityProvided = identity == null && rName == null && rPwd == null;
                boolean isFromAllowedLocal = localConnectionAllowed && address != null && address.isLoopbackAddress();
                // GOD is granted only when the provider returned nothing, both name and password
                // are null, local connections are allowed, and the peer address is loopback.
                if (noIdentityProvided && isFromAllowedLocal) {
                    identity = IIdentity.GOD;
                }

                // check if authenticated
                if (identity == null) {
                    // Returning FAIL leaves authenticated false, and identity stays null.
                    return Commands.FAIL;
                }
                authenticated = true;
                return Commands.OK;

            default:
                throw new IllegalStateException("Can't perform more than 2 authentication loops");
        }
    }

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

    @Override
    public boolean willContinue() {
        // True before either call and after the first; false once the second call has run,
        // whatever its result.
        return loop <= 1;
    }

    @Override
    public IIdentity getClientIdentity() {
        return identity;
    }
}
