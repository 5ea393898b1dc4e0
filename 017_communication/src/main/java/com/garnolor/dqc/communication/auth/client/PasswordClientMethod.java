package com.garnolor.dqc.communication.auth.client;

/**
* Method of authentication used between client and server, using username and password. 
* 
*/
public class PasswordClientMethod implements IClientAuthenticationMethod {
    /**
     * Must match the name the server lists and the string PasswordClientAttempt sends.
     */
    public static final String NAME = "PASSWORD";
    private final IPasswordProvider provider;

    public PasswordClientMethod(IPasswordProvider provider) {
        this.provider = provider;
    }

    /**
    * Creates session for authentication. 
    * 
    * @return new session with provided client's password provider. 
    */	
    public IClientAuthenticationSession createSession() {
        // Every session receives this same provider instance.
        return new PasswordClientSession(provider, this);
    }

    /**
    * Gets name used in message sent to server. 
    * 
    * @return name "PASSWORD". 
    */
    public String getName() {
        return NAME;
    }

    /**
    * Gets password provider. 
    * 
    * @return password provider. 
    */
    public IPasswordProvider getProvider() {
		return provider;
	}
}
