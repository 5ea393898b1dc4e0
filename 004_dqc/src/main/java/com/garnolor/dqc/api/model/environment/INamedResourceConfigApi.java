package com.garnolor.dqc.api.model.environment;

/**
 * Marker interface for all configurations which have a name and are parts of Named Resource Providers.
 */
public interface INamedResourceConfigApi {

    long apiId = 338L;

    /**
     * Tells which resource interface this config implements, so callers can cast to it.
     */
    Class<? extends INamedResourceConfigApi> getApiType();

    String getName();
}
