package com.garnolor.dqc.communication.auth.client;

/**
* Represents single authentication with server. Can consist of multiple attempts if not successful.
* 
*/
public class TrustClientSession implements IClientAuthenticationSession {

    public IClientAuthenticationAttempt createAttempt() {
        // Never returns null, so this session always supplies another attempt.
        return new TrustCllientAttempt();
    }

}
