package com.garnolor.dqc.resources.impl;

import com.garnolor.dqc.resources.IManagedResourceProvider;
import com.garnolor.dqc.resources.IResourceConfig;
import com.garnolor.dqc.resources.IResourceProviderType;

/**
 * Base class of resource provider types working with one configuration class. Subclasses tell
 * which paths and configurations they understand, extract their configuration and create the
 * provider from it.
 *
 * @param <C> configuration class of the type
 */
public abstract class ResourceProviderTypeBase<C> implements IResourceProviderType {

    @Override
    public IManagedResourceProvider createProvider(IResourceConfig cfg) {
        // The configuration is extracted once here, so createRealProvider never sees null.
        C config = getResourceConfig(cfg);
        if (config == null) {
            // Fails at creation rather than letting a provider run on the wrong configuration.
            throw new IllegalArgumentException("Resource configuration not supported by " + getClass().getName() + ": " + cfg);
        }
        return createRealProvider(config);
    }

    /**
     * Extracts the configuration of this type from the given configuration.
     *
     * @param cfg configuration
     * @return configuration of this type or <code>null</code> if the configuration cannot be
     *         adapted
     */
    protected abstract C getResourceConfig(IResourceConfig cfg);

    /**
     * Creates the provider from the configuration of this type.
     *
     * @param cfg configuration of this type, never <code>null</code>
     * @return new provider
     */
    protected abstract IManagedResourceProvider createRealProvider(C cfg);

}
