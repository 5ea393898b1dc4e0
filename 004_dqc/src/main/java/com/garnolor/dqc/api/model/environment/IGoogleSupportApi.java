/*
 * Contributed support that provides the named Google resources, both as a full array and by lookup
 * on a name.
 */
package com.garnolor.dqc.api.model.environment;

public interface IGoogleSupportApi
        extends IContributedSupportApi, INamedResourceProviderApi {

    long apiId = 356L;

    IGoogleResourceApi[] getGoogleResources();

    IGoogleResourceApi getGoogleResourceByName(String name);
}
