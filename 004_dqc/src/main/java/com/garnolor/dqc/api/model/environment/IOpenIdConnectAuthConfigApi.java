/*
 * OpenID Connect variant of IAuthConfigApi: a client id, a client secret and the token endpoint
 * URL.
 */
package com.garnolor.dqc.api.model.environment;

public interface IOpenIdConnectAuthConfigApi extends IAuthConfigApi {

    long apiId = 503L; // 0x1F7

    String getClientId();

    String getClientSecret();

    String getTokenEndPointUrl();
}
