package com.garnolor.dqc.model.environment.resources.pathvar;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.IPathResolver;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.IResourceProvider;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.impl.ChainedResourceProviderBase;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;
import com.garnolor.dqc.resources.validation.IResourceValidationContext;
import com.garnolor.dqc.resources.validation.ResourceValidationUtil;

/**
 * Provider that resolves the path variables (converting the paths to paths without path variables, relative to the referenced path bound in the attribute.).
 * 
 * 
 */
public class PathVariableResourceProviderBase extends ChainedResourceProviderBase {
    /**
     * Name of the path variable as it expected in the path URL.
     */
    public static final String PROT_PATHVAR = "pathvar";

    /**
     * Path resolution support
     */
    private final IPathResolver pathResolver;

    public PathVariableResourceProviderBase(IPathResolver pathResolver, IResourceProvider next) {
        super(next);
        this.pathResolver = pathResolver;
    }

    /**
     * {@inheritDoc}.
     * <p>
     * We understand only "pathvar:" URLS currently
     */
    @Override
    protected boolean understandsPath(Path path) {
        // Any other protocol is left to the next provider in the chain.
        return PROT_PATHVAR.equals(path.getProtocol());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected IResource doGetResource(Path path) throws ResourcePathException {
        // Get the resource within path variable.
        path = pathResolver.resolvePath(path);
        // The resolved path goes through getResource again, not straight to the next provider, so
        // a variable whose value is itself a pathvar path is resolved once more.
        return getResource(path);
    }

    @Override
    public void validate(Path path, IResourceDescriptor desc, IResourceValidationContext ctx) {
        // Pathvar paths are checked as such first, and the result of resolving them is passed on
        // for validation further down the chain.
        if (understandsPath(path)) {
            ResourceValidationUtil.validatePathvarProtocol(path, desc, ctx);
            try {
                // If resolving fails, the unresolved path is still validated further down the
                // chain.
                path = pathResolver.resolvePath(path);
            } catch (ResourcePathException e) {
                // Path cannot be resolved; continue validating the unresolved path.
            }
        }
        // Every path reaches the chained validation, whether or not it was a pathvar path and
        // whether or not it resolved.
        super.validate(path, desc, ctx);
    }
}
