package com.garnolor.dqc.model.environment.contribution;

import com.garnolor.dqc.resources.namedResources.INamedResourceConfig;

/**
 * Object supporting named resources.
 */
public interface INamedResourceSupport extends IContributedSupport {
    /**
     * Gets configured resources from this source. Should not contain empty names.
     * 
     * @return
     */
    INamedResourceConfig[] getResourceConfigs();

    /**
     * Gets resource of given name. Should return null, if resource is not present.
     * 
     * @param name
     * @return
     */
    INamedResourceConfig getResourceConfigByName(String name);
}
