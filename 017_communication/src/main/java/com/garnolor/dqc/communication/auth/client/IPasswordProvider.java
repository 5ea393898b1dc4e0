package com.garnolor.dqc.communication.auth.client;

/**
* Implements prompting of user for password. 
* 
*/
public interface IPasswordProvider {
	
    /**
    * May wait for user until he responds with password or decides to leave. 
    * 
    * @return supplied pair of username and password or null if user leaves.  
    */
    NamePasswordPair promptForPassword();
    
    /**
    * Called when password has been accepted. 
    * 
    * @param session password client session.
    * @param pair pair of username and password 
    */	
    void onPasswordAccepted(PasswordClientSession session, NamePasswordPair pair);
    
    /**
    * Called when password has been rejected. 
    * 
    * @param session password client session.
    * @param pair pair of username and password 
    */	
    void onPasswordDeclined(PasswordClientSession session, NamePasswordPair pair);
}
