package com.garnolor.dqc.communication.auth.client;

/**
* Password provider used to identify user by one-time username and password. 
*/
public class OneTimePasswordProvider implements IPasswordProvider {
	private String username;
	private String password;

	/**
	* Constructor for OneTimePasswordProvider. 
	* 
	* @param username name of user on server.
	* @param password password of user.
	*/
	public OneTimePasswordProvider(String username, String password) {
            this.username = username;
            this.password = password;
	}
	
	/**
	* Returns pair of username and password. 
	* 
	* @return supplied pair of username and password.  
	*/
	public NamePasswordPair promptForPassword() {
	    // Returns the same pair on every call. Without disabling on decline, each new attempt
	    // would resend the rejected credentials.
	    return new NamePasswordPair(username, password);
	}
	
	/**
	* Does nothing. 
	* 
	* @param session password client session.
	* @param pair pair of username and password 
	*/	
	public void onPasswordAccepted(PasswordClientSession session, NamePasswordPair pair) {
	}
	
	/**
	* Disables the client session, since no other password is provided. 
	* 
	* @param session password client session.
	* @param pair pair of username and password 
	*/	
	public void onPasswordDeclined(PasswordClientSession session, NamePasswordPair pair) {
	    // The next createAttempt() then returns null, so ClientAuthenticator moves on to the next
	    // session after one rejection.
	    session.disable();
	}
  
}
