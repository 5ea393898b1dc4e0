package com.garnolor.dqc.api.model.environment;

import java.util.Collection;

/**
 * Support for contributed support classes.
 */
public interface IContributedSupportRegistryApi {

    long apiId = 319L;

    /**
     * Returns all supports.
     *
     * @return all supports
     */
    IContributedSupportApi[] getSupports();

    /**
     * Returns contributed supports of given API type.
     *
     * @param <T>             type of support
     * @param supportApiClass API type of support
     * @return contributed supports
     */
    <T extends IContributedSupportApi> Collection<T> getSupports(Class<T> supportApiClass);

    /**
     * Looks a support up by class name.
     */
    IContributedSupportApi getSupport(String className);

    /**
     * Register support.
     *
     * @param <T>          support type
     * @param supportClass class of support
     * @param support      support instance
     */
    <T extends IContributedSupportApi> void registerSupport(Class<T> supportClass, T support);
}
