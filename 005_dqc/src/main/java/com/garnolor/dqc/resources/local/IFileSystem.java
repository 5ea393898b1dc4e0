package com.garnolor.dqc.resources.local;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;
import com.garnolor.dqc.resources.validation.IResourceValidationContext;

import java.io.File;
import java.io.IOException;

/**
 * File system of a plan run: resolves file names (relative ones against the roots, folder
 * shortcuts <code>pathvar://name/...</code>) to local files, resolves paths to resources and
 * provides temporary files.
 */
public interface IFileSystem {

    /**
     * Resolves the file name to a local file.
     *
     * @param path file name, may be relative or start with a folder shortcut
     * @return resolved file
     * @throws PathException if the name is empty or its folder shortcut is not defined
     */
    File getFile(String path) throws PathException;

    /**
     * Maps an already resolved file to the file that is really accessed.
     *
     * @param file resolved file
     * @return file to access
     * @throws PathException if the file cannot be mapped
     */
    File spiResolveFile(File file) throws PathException;

    /**
     * Tests whether the path is absolute in this file system.
     *
     * @param path tested path
     * @return <code>true</code> for an absolute path
     */
    boolean isAbsolute(Path path);

    /**
     * Creates a new temporary file.
     *
     * @return created file
     * @throws IOException if the file cannot be created
     */
    File createTempFile() throws IOException;

    /**
     * Creates a new temporary file with the given name parts.
     *
     * @param prefix prefix of the file name
     * @param suffix suffix of the file name
     * @return created file
     * @throws IOException if the file cannot be created
     */
    File createNamedTempFile(String prefix, String suffix) throws IOException;

    /**
     * Returns the provider of temporary files of this file system.
     *
     * @return temporary file provider, never <code>null</code>
     */
    ITemporaryFileProvider getTemporaryFileProvider();

    /**
     * Resolves the path to a resource.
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
