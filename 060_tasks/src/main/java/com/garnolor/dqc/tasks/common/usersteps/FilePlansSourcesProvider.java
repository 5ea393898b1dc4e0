/*
 * Resolves plan source names to files through a file system abstraction and wraps each result,
 * even a null one, in a FilePlanSource.
 */
package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;

import java.io.File;

/**
 * IPlansSourcesProvider implementation for file system
 */
public class FilePlansSourcesProvider implements IPlansSourcesProvider {
    private final IFileSystem fs;

    public FilePlansSourcesProvider(IFileSystem fs) {
        this.fs = fs;
    }

    public File getFile(String sourceName) {
        Path path = new Path(sourceName);

        // Names with the metadata protocol go to the resource resolver first. If it returns no
        // resource or throws, the plain file lookup below is tried.
        if ("metadata".equals(path.getProtocol())) {
            // check protocol metadata -> check resolver
            try {
                IResource resource = fs.getResource(path);
                if (resource != null) {
                    return resource.adaptTo(File.class);
                }
            } catch (ResourcePathException e) {
                // resolve not possible
            }
        }

        try {
            return fs.getFile(sourceName);
        } catch (PathException e) {
            // source does not exist
            return null;
        }
    }

    @Override public IPlanSource getSource(String sourceName) {

        File f = getFile(sourceName);

        // Never returns null. An unresolvable name gives a source whose isAvailable is false.
        return new FilePlanSource(f);
    }
}
