package com.garnolor.dqc.ahd.core.services.authentication;

import com.garnolor.dqc.commons.annotations.Password;

/**
 * Implementation of {@link ISimpleAuthenticationConfig} for use in connections.
 */
public class SimpleAuthenticationConfig implements ISimpleAuthenticationConfig {

    /**
     * Plain mutable holder with no validation; the password may be null.
     */
    private String user;
    private String password;

    @Override
    public String getUser() {
        return user;
    }

    /**
     * User name used for authentication.
     *
     * @param user User name
     */
    public void setUser(String user) {
        // No trimming or check is done, so an empty or null user is kept as is.
        this.user = user;
    }

    /**
     * Marked as a password value, and the stored text is returned unchanged.
     */
    @Override
    public @Password
    String getPassword() {
        return password;
    }

    /**
     * Password used for authentication.
     *
     * @param password Password
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
