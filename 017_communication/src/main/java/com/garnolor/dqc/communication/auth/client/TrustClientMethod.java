package com.garnolor.dqc.communication.auth.client;

/**
* Method of authentication used between client and server. Grants access without further authentication.
* 
*/
public class TrustClientMethod implements IClientAuthenticationMethod {
    /**
     * Must match the name in the server's method list. Sessions of this method yield attempts that
     * always report success.
     */
    public static final String NAME = "TRUST";

    /**
    * Creates session for authentication. 
    * 
    * @return new session for client. 
    */	
    public IClientAuthenticationSession createSession() {
        return new TrustClientSession();
    }

    /**
    * Gets name used in message sent to server. 
    * 
    * @return name "TRUST". 
    */
    public String getName() {
        return NAME;
    }

}
