package com.garnolor.dqc.communication.auth.client;

import com.garnolor.dqc.communication.auth.common.ISocket;

/**
* Represents one attempt to authenticate on server.  
* 
*/
public interface IClientAuthenticationAttempt {
	
    /**
    * Authenticates against server. 
    * 
    * @return true if successful, false otherwise.
    */	
    boolean authenticate(ISocket socket);
}
