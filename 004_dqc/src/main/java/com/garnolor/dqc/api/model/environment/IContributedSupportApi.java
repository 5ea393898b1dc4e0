package com.garnolor.dqc.api.model.environment;

/**
 * Contributed support class.
 */
public interface IContributedSupportApi {

    long apiId = 318L;

    /**
     * Returns contributed support api.
     *
     * @return contributed support api class
     */
    Class<? extends IContributedSupportApi> getApiType();

    /**
     * Register itself in registry.
     *
     * @param registry contributed support registry
     */
    void register(IContributedSupportRegistryApi registry);
}
