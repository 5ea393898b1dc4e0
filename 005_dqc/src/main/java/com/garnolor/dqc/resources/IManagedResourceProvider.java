package com.garnolor.dqc.resources;

/**
 * Resource provider created by an {@link IResourceProviderType} from a configuration.
 */
public interface IManagedResourceProvider extends IResourceProvider {

    /**
     * Returns the type that created this provider.
     *
     * @return provider type
     */
    IResourceProviderType getType();

}
