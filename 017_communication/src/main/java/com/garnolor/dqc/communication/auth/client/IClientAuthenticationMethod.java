package com.garnolor.dqc.communication.auth.client;

/**
* Method of authentication used between client and server. 
* 
*/
public interface IClientAuthenticationMethod {
	
    /**
    * Name used in message sent to server. 
    * 
    * @return name of this authentication method. 
    */
    String getName();

    /**
    * Creates session for authentication. 
    * 
    * @return new session for client. 
    */	
    IClientAuthenticationSession createSession();
}
