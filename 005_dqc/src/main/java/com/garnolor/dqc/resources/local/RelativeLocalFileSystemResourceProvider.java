package com.garnolor.dqc.resources.local;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.IResourceProvider;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;
import com.garnolor.dqc.resources.validation.IResourceValidationContext;

import java.io.File;

/**
 * Provider of local files (<code>file</code> protocol) in a chain of providers. Relative paths are
 * resolved against the roots (the first root under which the file exists wins, otherwise the
 * first root), the result is mapped by the {@link IFileResolver}. Paths of other protocols are
 * passed to the next provider.
 */
public class RelativeLocalFileSystemResourceProvider implements IResourceProvider {

    /** roots for relative paths */
    private final File[] roots;

    /** maps the resolved files */
    private final IFileResolver resolver;

    /** provider of the other paths */
    private final IResourceProvider next;

    /**
     * Creates new instance.
     *
     * @param roots roots for relative paths, may be empty
     * @param resolver maps the resolved files, {@link IFileResolver#NO_RESOLVER} to keep them
     * @param next provider of the paths of other protocols
     */
    public RelativeLocalFileSystemResourceProvider(File[] roots, IFileResolver resolver, IResourceProvider next) {
        // Copied, so that later changes to the caller's array do not change the roots used here.
        this.roots = roots.clone();
        this.resolver = resolver;
        this.next = next;
    }

    @Override
    public IResource getResource(Path path) throws ResourcePathException {
        if (!LocalFileSystemProvider.isFilePath(path)) {
            // Every path that is not a local file path goes to next, so next has to be set unless
            // only file paths arrive.
            return this.next.getResource(path);
        }
        // The existence test in the root lookup sees the files before mapping, not the files that
        // are accessed.
        File file = LocalFileSystemProvider.resolveFile(this.roots, path);
        try {
            // Mapping happens after the root lookup, so a resolver gets absolute files whenever a
            // root is absolute.
            file = this.resolver.resolveFile(file);
        } catch (PathException e) {
            // Only the message is carried over, not the cause; the exception names the path as
            // requested.
            throw new ResourcePathException(e.getMessage(), path);
        }
        // The resource keeps the requested path, so its children keep that form while the file is
        // the mapped one.
        return new FileResource(path, file);
    }

    @Override
    public void validate(Path path, IResourceDescriptor desc, IResourceValidationContext ctx) {
        // local paths need no check beyond those of the caller, the others belong to the next provider
        if (!LocalFileSystemProvider.isFilePath(path)) {
            this.next.validate(path, desc, ctx);
        }
    }

}
