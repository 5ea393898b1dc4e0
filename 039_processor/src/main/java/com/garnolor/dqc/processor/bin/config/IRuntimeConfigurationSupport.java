package com.garnolor.dqc.processor.bin.config;

/**
 * Sets up contributed configurations and resources of a new runtime configuration.
 */
public interface IRuntimeConfigurationSupport {

    /**
     * Creates support instances from {@link IRuntimeConfigContributor} and sets them
     * to the given new Runtime configuration.
     */
    public void setupContributedSupports(RuntimeConfiguration newConfig);

    /**
     * Created {@link ResourceConfiguration} instances and sets them to the 
     * given new Runtime configuration.
     */
    public void setupResources(RuntimeConfiguration newConfig);

}
