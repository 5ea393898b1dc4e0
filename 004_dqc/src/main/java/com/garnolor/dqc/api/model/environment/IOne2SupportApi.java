/*
 * Named resource provider whose configurations are IOne2ResourceApi entries, either listed all at
 * once or fetched by name.
 */
package com.garnolor.dqc.api.model.environment;

/**
 * Configuration of ONE platform.
 */
public interface IOne2SupportApi
        extends INamedResourceProviderApi {

    long apiId = 12000L;

    IOne2ResourceApi[] getOne2Resources();

    IOne2ResourceApi getOne2ResourceByName(String name);
}
