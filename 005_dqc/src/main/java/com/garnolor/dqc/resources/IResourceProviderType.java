package com.garnolor.dqc.resources;

import com.garnolor.dqc.commons.paths.Path;

/**
 * Kind of resource provider (local files, HDFS, S3, ...). Knows which paths and configurations
 * belong to it and creates providers from configurations.
 */
public interface IResourceProviderType {

    /**
     * Tests whether paths of this form are handled by providers of this type.
     *
     * @param path tested path
     * @return <code>true</code> if the path belongs to this type
     */
    boolean understands(Path path);

    /**
     * Tests whether this type can create a provider from the configuration.
     *
     * @param cfg tested configuration
     * @return <code>true</code> if the configuration belongs to this type
     */
    boolean understands(IResourceConfig cfg);

    /**
     * Creates a provider from the configuration.
     *
     * @param cfg configuration understood by this type
     * @return new provider
     */
    IManagedResourceProvider createProvider(IResourceConfig cfg);

}
