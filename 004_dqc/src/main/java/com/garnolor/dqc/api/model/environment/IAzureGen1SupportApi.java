/*
 * Contributed support that provides the named Azure Gen1 resources, both as a full array and by
 * lookup on a name.
 */
package com.garnolor.dqc.api.model.environment;

public interface IAzureGen1SupportApi
        extends IContributedSupportApi, INamedResourceProviderApi {

    long apiId = 354L;

    IAzureGen1ResourceApi[] getAzureResources();

    IAzureGen1ResourceApi getAzureResourceByName(String name);
}
