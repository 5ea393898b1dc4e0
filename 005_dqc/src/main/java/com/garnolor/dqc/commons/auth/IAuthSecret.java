/*
 * Holds one secret as a string, returned by a secret provider.
 */
package com.garnolor.dqc.commons.auth;

public interface IAuthSecret {
    String getValue();
}
