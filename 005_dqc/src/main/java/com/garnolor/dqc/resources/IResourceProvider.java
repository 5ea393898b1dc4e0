package com.garnolor.dqc.resources;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;
import com.garnolor.dqc.resources.validation.IResourceValidationContext;

/**
 * Turns paths into resources. Providers are usually chained: a provider handles the paths it
 * understands and passes the others to the next one.
 */
public interface IResourceProvider {

    /**
     * Provider at the end of a chain: it knows no path, so {@link #getResource(Path)} fails and
     * validation adds nothing.
     */
    IResourceProvider NULL_RESOURCE_PROVIDER = new IResourceProvider() {

        // Every path fails here, so a chain that ends with this provider reports the path no
        // earlier provider handled. The path is kept in the exception.
        @Override
        public IResource getResource(Path path) throws ResourcePathException {
            // A null path gives the text "null" in the message rather than a NullPointerException.
            throw new ResourcePathException("No resource provider for path '" + path + "'", path);
        }

        @Override
        public void validate(Path path, IResourceDescriptor desc, IResourceValidationContext ctx) {
            // nothing is known about the path, getResource reports it
        }

    };

    /**
     * Returns the resource for the path.
     *
     * @param path path of the resource
     * @return resource, never <code>null</code>
     * @throws ResourcePathException if the path cannot be resolved
     */
    IResource getResource(Path path) throws ResourcePathException;

    /**
     * Validates the use of the path described by the descriptor and reports problems to the
     * context.
     *
     * @param path validated path
     * @param desc description of the expected resource
     * @param ctx receives validation messages
     */
    void validate(Path path, IResourceDescriptor desc, IResourceValidationContext ctx);

}
