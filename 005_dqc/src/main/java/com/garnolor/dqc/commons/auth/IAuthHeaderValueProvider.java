/*
 * Supplies an HTTP authorization header value, failing with a checked credentials exception.
 */
package com.garnolor.dqc.commons.auth;

public interface IAuthHeaderValueProvider {
    String getValue() throws CannotGetCredentialsException;
}
