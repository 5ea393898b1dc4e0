package com.garnolor.dqc.communication.auth.client;

/**
* Method of authentication used between client and server, using pre-shared secret. 
* 
*/
public class SecretClientMethod implements IClientAuthenticationMethod {
    /**
     * Must match the name in the server's method list.
     */
    public static final String NAME = "SECRET";
    /**
     * Algorithm name passed to SecureUtils.hashUp. The server must hash with the same one, or
     * every attempt fails.
     */
    public static final String HASH_ALGORITHM = "SHA-1";

    /**
     * Read when createSession() runs, so a later setSecret affects only sessions created
     * afterwards.
     */
    private String secret;

    /**
    * Creates session for authentication. 
    * 
    * @return new session with provided client's secret. 
    */	
    public IClientAuthenticationSession createSession() {
        return new SecretClientSession(secret);
    }

    /**
    * Gets name used in message sent to server. 
    * 
    * @return name "SECRET". 
    */
    public String getName() {
        return NAME;
    }

    /**
    * Gets shared secret. 
    * 
    * @return string representing shared secret. 
    */
    public String getSecret() {
        return secret;
    }

    /**
    * Sets shared secret. 
    * 
    * @param secret string representing shared secret. 
    */
    public void setSecret(String secret) {
        this.secret = secret;
    }
}
