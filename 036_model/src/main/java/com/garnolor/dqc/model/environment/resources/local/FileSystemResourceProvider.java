package com.garnolor.dqc.model.environment.resources.local;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.IResourceProvider;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;
import com.garnolor.dqc.resources.validation.IResourceValidationContext;

/**
 * Provider of resources from local file system (no fancy features, just a way to provide way to load the folder path from filesystem).
 * 
 * 
 */
public class FileSystemResourceProvider implements IResourceProvider {

    /**
     * File system to access the files via
     */
    private final IFileSystem fileSystem;

    /**
     * Constructor
     * 
     * @param fileSystem
     */
    public FileSystemResourceProvider(IFileSystem fileSystem) {
        // All lookups and validation are passed straight to this file system; the provider adds no
        // behaviour of its own.
        this.fileSystem = fileSystem;
    }

    /**
     * {@inheritDoc}
     */
    public IResource getResource(Path path) throws ResourcePathException {
        // Paths are handed over unchanged, so any path variables must already be resolved by a
        // provider earlier in the chain.
        return fileSystem.getResource(path);
    }

    /**
     * {@inheritDoc}
     */
    public void validate(Path path, IResourceDescriptor desc, IResourceValidationContext ctx) {
        fileSystem.validate(path, desc, ctx);
    }

}
