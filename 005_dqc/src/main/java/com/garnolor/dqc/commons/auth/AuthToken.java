/*
 * Token that holds one string fixed at construction and returns it unchanged.
 */
package com.garnolor.dqc.commons.auth;

public class AuthToken implements IAuthToken {
    private final String value;

    public AuthToken(final String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
