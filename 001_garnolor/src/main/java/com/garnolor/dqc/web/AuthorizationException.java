package com.garnolor.dqc.web;

/**
 * It is used to signalize an authorization failure.
 */
public class AuthorizationException extends Exception {

    private static final long serialVersionUID = 1L;

    /** realm that failed */
    private String realm;

    public AuthorizationException(String aRealm) {
        // The message always ends with " authorization failed."; a null realm yields "null
        // authorization failed."
        super(aRealm + " authorization failed.");
        realm = aRealm;
    }

    public String getRealm() {
        return realm;
    }
}
