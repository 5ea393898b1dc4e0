package com.garnolor.dqc.communication.auth.client;

/**
* Represents single authentication with server. Can consist of multiple attempts if not successful.
* 
*/
public class SecretClientSession implements IClientAuthenticationSession {
    private String secret;
    /**
     * Set after the first failed attempt and never reset, so the session yields at most one
     * failure.
     */
    private boolean disabled;

    public SecretClientSession(String secret) {
        this.secret = secret;
    }

    /**
    * Creates one attempt of authentication. All attempts use same secret.
    * 
    * @return new attempt, or null if authentication is disabled.  
    */
    public IClientAuthenticationAttempt createAttempt() {
        if(disabled) {
            return null;
        }

        SecretClientAttempt sca = new SecretClientAttempt(this);
        // Every attempt uses the secret fixed when this session was created.
        sca.setSecret(secret);
        return sca;
    }

    /**
    * Disables this session. Causes null to be returned from next calls to createAttempt().
    */
    public void disable() {
        disabled = true;
    }

}
