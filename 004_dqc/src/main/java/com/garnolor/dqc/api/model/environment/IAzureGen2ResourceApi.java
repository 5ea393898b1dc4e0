/*
 * Named Azure Gen2 storage configuration: the storage account and container, the client id and key
 * with the auth token endpoint, plus a username, a password and the isAuthenticateUser flag.
 */
package com.garnolor.dqc.api.model.environment;

public interface IAzureGen2ResourceApi
        extends INamedResourceConfigApi {

    long apiId = 358L;

    @Override
    String getName();

    String getContainerName();

    String getClientId();

    String getAuthTokenEndpoint();

    String getClientKey();

    String getUsername();

    String getPassword();

    boolean isAuthenticateUser();

    String getStorageAccount();
}
