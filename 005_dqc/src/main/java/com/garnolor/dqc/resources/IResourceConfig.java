package com.garnolor.dqc.resources;

/**
 * Configuration from which an {@link IResourceProviderType} creates a resource provider.
 */
public interface IResourceConfig {

    /**
     * Returns this configuration as the given configuration type.
     *
     * @param type requested configuration type
     * @return the configuration or <code>null</code> if it cannot be adapted
     */
    <T> T adaptTo(Class<T> type);

}
