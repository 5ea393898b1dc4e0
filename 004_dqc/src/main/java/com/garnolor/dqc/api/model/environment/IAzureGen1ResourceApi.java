/*
 * Named Azure Gen1 storage configuration: the account FQDN, the client id and key, and the auth
 * token endpoint, plus a username, a password and the isAuthenticateUser flag.
 */
package com.garnolor.dqc.api.model.environment;

public interface IAzureGen1ResourceApi extends INamedResourceConfigApi {

    long apiId = 355L;

    @Override
    String getName();

    String getAccountFQDN();

    String getClientId();

    String getAuthTokenEndpoint();

    String getClientKey();

    String getUsername();

    String getPassword();

    boolean isAuthenticateUser();
}
