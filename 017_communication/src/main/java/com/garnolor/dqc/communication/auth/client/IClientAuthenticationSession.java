package com.garnolor.dqc.communication.auth.client;

/**
* Represents single authentication with server. Can consist of multiple attempts if not successful.
* 
*/
public interface IClientAuthenticationSession {
	
    /**
    * Creates one attempt of authentication.
    * 
    * @return new attempt, or null if no further attempt can be made.  
    */
    IClientAuthenticationAttempt createAttempt();
}
