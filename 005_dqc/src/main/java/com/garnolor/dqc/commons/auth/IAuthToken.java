/*
 * Holds one token as a string, returned by a token provider.
 */
package com.garnolor.dqc.commons.auth;

public interface IAuthToken {
    String getValue();
}
