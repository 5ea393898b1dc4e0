/*
 * Contributed support that provides the named Azure Gen2 resources, both as a full array and by
 * lookup on a name.
 */
package com.garnolor.dqc.api.model.environment;

public interface IAzureGen2SupportApi
        extends IContributedSupportApi, INamedResourceProviderApi {

    long apiId = 359L;

    IAzureGen2ResourceApi[] getAzureResources();

    IAzureGen2ResourceApi getAzureResourceByName(String name);
}
