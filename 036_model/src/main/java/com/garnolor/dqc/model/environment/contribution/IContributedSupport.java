package com.garnolor.dqc.model.environment.contribution;

import com.garnolor.dqc.commons.environment.IEnvironmentSupport;

/**
 * Provided support interface.
 */
public interface IContributedSupport extends IEnvironmentSupport {
    /**
     * Returns supported provider interface
     * 
     * @return
     */
    Class<? extends IContributedSupport> getType();

    /**
     * Call to gain access to the support object.
     * 
     * @param sup
     * @return
     */
    <T> T adaptTo(Class<T> sup);
}
