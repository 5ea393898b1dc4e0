/*
 * Supplies an authentication token, failing with a credentials exception.
 */
package com.garnolor.dqc.commons.auth;

public interface ITokenProvider {
    IAuthToken getToken() throws CannotGetCredentialsException;
}
