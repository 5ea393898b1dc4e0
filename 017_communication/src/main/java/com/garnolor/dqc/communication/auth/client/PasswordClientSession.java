package com.garnolor.dqc.communication.auth.client;

/**
* Represents single authentication with server. Can consist of multiple attempts if not successful.
* 
*/
public class PasswordClientSession implements IClientAuthenticationSession {
    IPasswordProvider provider;
    /**
     * Starts false and is never cleared, so a disabled session stays exhausted.
     */
    private boolean disabled;

    public PasswordClientSession(IPasswordProvider provider, PasswordClientMethod method) {
        this.provider = provider;
    }

    /**
    * Creates one attempt of authentication. All attempts use same provider.
    * 
    * @return new attempt, or null if authentication is disabled.
    */
    public IClientAuthenticationAttempt createAttempt() {
        if(disabled) {
            return null;
        }
        PasswordClientAttempt pwa = new PasswordClientAttempt(this);
        // The attempt needs the provider before authenticate() is called.
        pwa.setProvider(provider);
        return pwa;
    }

    /**
    * Disables this session. Causes null to be returned from next calls to createAttempt().
    */
    public void disable() {
        disabled = true;
    }

}
