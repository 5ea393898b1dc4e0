package com.garnolor.dqc.communication.auth.client;

import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.SecureUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.communication.auth.common.Commands;
import com.garnolor.dqc.communication.auth.common.Communicator;
import com.garnolor.dqc.communication.auth.common.ISocket;

import java.util.Arrays;

/**
* Attempt of client to authenticate on server, using pre-shared secret. 
*/
public class SecretClientAttempt implements IClientAuthenticationAttempt {
    private final SecretClientSession session;
    private String secret;

    /**
    * Constructor for SecretClientAttempt. 
    * 
    * @param session session this attempt belongs to. 
    */
    public SecretClientAttempt(SecretClientSession session) {
        this.session = session;
    }

    /**
    * Sends name string. Waits for nonce.
    * Sends hash of concatenated nonce and shared secret.
    * Waits for result of authentication.
    * If result is not OK, session blocks further attempts.
    *
    * @param socket direct server socket.
    * @return result of authentication.  
    */
    public boolean authenticate(ISocket socket) {
        // wrap socket for message passing
        Communicator comm = new Communicator(socket);

        // Same opening as the other attempt types: the method name, then an empty string.
        comm.sendString("SECRET");
        comm.sendString("");

        // receive nonce
        byte[] challenge = comm.receiveBytes();
        // concatenate nonce and shared secret, hash it up and send it
        byte[] response = SecureUtils.hashUp((byte[]) ArrayUtil.joinArrays(new byte[][] { challenge, StringUtil.getUtf8Bytes(secret) }), SecretClientMethod.HASH_ALGORITHM);
        // This is the hash of the challenge bytes followed by the UTF-8 secret. For example, a
        // 4-byte challenge and a 6-byte secret hash as 10 bytes. The secret itself is not sent.
        comm.sendBytes(response);

        byte[] result = comm.receiveBytes();

        boolean ok = Arrays.equals(result, Commands.OK);
        // One failure disables the session, since a retry would send the same secret.
        if(!ok) {
            session.disable();
        }

        return ok;
    }

    /**
    * Sets shared secret for authentication session. 
    * 
    * @param secret string representing shared secret. 
    */
    public void setSecret(String secret) {
        // Set by SecretClientSession right after construction and read in authenticate().
        this.secret = secret;
    }

}
