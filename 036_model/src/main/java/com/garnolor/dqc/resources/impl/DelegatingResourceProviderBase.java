package com.garnolor.dqc.resources.impl;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.IResourceProvider;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;
import com.garnolor.dqc.resources.validation.IResourceValidationContext;

/**
 * Base class of providers wrapping another provider. Every call is passed to the delegate;
 * subclasses override the calls whose behaviour they change and call super for the rest.
 */
public abstract class DelegatingResourceProviderBase implements IResourceProvider {

    /** wrapped provider */
    private final IResourceProvider delegate;

    /**
     * Creates new instance.
     *
     * @param delegate wrapped provider
     */
    protected DelegatingResourceProviderBase(IResourceProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public IResource getResource(Path path) throws ResourcePathException {
        // Resources come back from the delegate unwrapped; a subclass that wraps them has to
        // override this.
        return this.delegate.getResource(path);
    }

    @Override
    public void validate(Path path, IResourceDescriptor desc, IResourceValidationContext ctx) {
        // A subclass that adds its own checks should still call super, or the delegate's checks
        // are lost.
        this.delegate.validate(path, desc, ctx);
    }

}
