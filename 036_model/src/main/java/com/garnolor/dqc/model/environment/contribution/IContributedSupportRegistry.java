package com.garnolor.dqc.model.environment.contribution;

import java.util.Collection;

/**
 * Extensible provider support registry
 */
public interface IContributedSupportRegistry {
    /**
     * Get list of supports
     * 
     * @return Array of contributed supports
     */
    IContributedSupport[] getSupports();

    /**
     * Get list of supports of specific type
     * 
     * @param type
     *            Class of specific support required
     * @return
     */
    <T extends IContributedSupport> Collection<T> getSupports(Class<T> type);

    /**
     * Get specific support. If it more or less then one support of the desired type registered, exception is raised.
     * 
     * @param type
     *            Class of specific support required
     * @return
     */
    <T extends IContributedSupport> T getSupport(Class<T> type);
}
