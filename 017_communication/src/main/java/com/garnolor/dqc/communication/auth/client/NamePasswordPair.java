package com.garnolor.dqc.communication.auth.client;

/**
* Pair of username and password supplied by password provider. 
*/
public class NamePasswordPair {
    private final String name;
    private final String password;

    /**
    * Constructor for NamePasswordPair. 
    * 
    * @param name name of user on server.
    * @param password password of user.
    */
    public NamePasswordPair(String name, String password) {
        // Both values are stored as given, without checks, so a null name or password passes
        // through unchanged.
        this.name = name;
        this.password = password;
    }

    /**
    * Gets name of user. 
    * 
    * @return name of user.
    */
    public String getName() {
        return name;
    }

    /**
    * Gets password of user. 
    * 
    * @return password of user.
    */
    public String getPassword() {
        return password;
    }
}
