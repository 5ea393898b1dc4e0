package com.garnolor.dqc.resources.impl;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.IResourceProvider;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;
import com.garnolor.dqc.resources.validation.IResourceValidationContext;

/**
 * Base class of a provider in a chain of providers: the paths it understands are resolved by
 * {@link #doGetResource(Path)}, all others are passed to the next provider.
 */
public abstract class ChainedResourceProviderBase implements IResourceProvider {

    /** provider of the paths this one does not understand */
    private final IResourceProvider next;

    /**
     * Creates new instance.
     *
     * @param next provider of the paths this one does not understand
     */
    protected ChainedResourceProviderBase(IResourceProvider next) {
        // next is not checked here; a null next works only if this provider understands every path
        // it is asked for.
        this.next = next;
    }

    /**
     * Tests whether this provider resolves the path itself.
     *
     * @param path tested path
     * @return <code>true</code> if the path is resolved by {@link #doGetResource(Path)}
     */
    protected abstract boolean understandsPath(Path path);

    /**
     * Resolves a path this provider understands.
     *
     * @param path path understood by this provider
     * @return resource, never <code>null</code>
     * @throws ResourcePathException if the path cannot be resolved
     */
    protected abstract IResource doGetResource(Path path) throws ResourcePathException;

    @Override
    public IResource getResource(Path path) throws ResourcePathException {
        // Understood paths never reach the next provider, even when doGetResource throws.
        if (understandsPath(path)) {
            return doGetResource(path);
        }
        // Paths go down the chain one provider at a time until one understands them.
        return this.next.getResource(path);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Paths this provider does not understand are validated by the next provider; the checks of
     * the own paths are left to the subclasses.
     */
    @Override
    public void validate(Path path, IResourceDescriptor desc, IResourceValidationContext ctx) {
        // Nothing is checked here for own paths; a subclass that overrides this should still call
        // super so that foreign paths reach the next provider.
        if (!understandsPath(path)) {
            this.next.validate(path, desc, ctx);
        }
    }

}
