/*
 * Contributed support that provides the named URL resources, both as a full array and by lookup on
 * a resource name.
 */
package com.garnolor.dqc.api.model.environment;

public interface IUrlResourceSupportApi
        extends IContributedSupportApi, INamedResourceProviderApi {

    long apiId = 324L;

    IUrlResourceApi[] getUrlResources();

    IUrlResourceApi getUrlResourceByName(String urlResourceName);
}
