/*
 * Contributed support that hands out named resource configurations, either all of them at once or
 * one selected by its resource name.
 */
package com.garnolor.dqc.api.model.environment;

/**
 * @see INamedResourceConfigApi
 */
public interface INamedResourceProviderApi extends IContributedSupportApi {

    long apiId = 339L;

    INamedResourceConfigApi[] getResourceConfigs();

    INamedResourceConfigApi getResourceConfigByName(String resourceName);
}
