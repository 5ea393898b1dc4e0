/*
 * OpenID Connect configuration exposing client credentials and the token endpoint URL.
 */
package com.garnolor.dqc.commons.auth;

public interface IOpenIdConnectAuthConfig extends IAuthConfig {
    String getClientId();
    String getClientSecret();
    String getTokenEndPointUrl();
}
