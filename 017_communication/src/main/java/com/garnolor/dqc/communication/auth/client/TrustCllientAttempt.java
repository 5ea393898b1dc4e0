package com.garnolor.dqc.communication.auth.client;

import com.garnolor.dqc.communication.auth.common.Communicator;
import com.garnolor.dqc.communication.auth.common.ISocket;

/**
* Attempt of client to authenticate on server without further authentication.
*/
public class TrustCllientAttempt implements IClientAuthenticationAttempt {

    /**
    * Sends name string.
    * Waits for confirmation of authentication.
    * 
    * @param socket direct server socket. 
    * @return always true
    */
    public boolean authenticate(ISocket socket) {
        Communicator comm = new Communicator(socket);
        comm.sendString("TRUST");
        comm.sendString("");
        // The server's confirmation is read and ignored. Success is reported whatever its content.
        comm.receiveBytes();

        return true;
    }

}
