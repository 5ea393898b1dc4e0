package com.garnolor.dqc.model.environment.contribution;

/**
 * Extensible provider support registry
 */
public interface IModifiableContributedSupportRegistry extends IContributedSupportRegistry {

    /**
     * Add a support into registry
     * 
     * @param contributedSupport
     */
    void addSupport(IContributedSupport contributedSupport);

}
