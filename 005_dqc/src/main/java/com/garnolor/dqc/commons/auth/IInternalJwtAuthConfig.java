/*
 * Configuration for internal JWT authentication: a JSON web key, user identity, roles and two
 * token expiration values.
 */
package com.garnolor.dqc.commons.auth;

import java.util.Set;

public interface IInternalJwtAuthConfig extends IAuthConfig {
    String getJsonWebKey();
    String getUserId();
    String getUsername();
    Set<String> getRoles();
    long getTokenExpiration();
    long getStreamingTokenExpiration();
}
