/*
 * Basic authentication configuration exposing a user name and a password string.
 */
package com.garnolor.dqc.commons.auth;

public interface IBasicAuthConfig extends IAuthConfig {
    String getUser();
    String getPassword();
}
