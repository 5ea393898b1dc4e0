/*
 * Looks up a secret by key, failing with a credentials exception.
 */
package com.garnolor.dqc.commons.auth;

public interface ISecretProvider {
    IAuthSecret getSecret(String key) throws CannotGetCredentialsException;
}
