package com.garnolor.dqc.resources;

import com.garnolor.dqc.commons.paths.Path;

/**
 * Translates a path into another path (e.g. a folder shortcut path into the path it stands for).
 */
public interface IPathResolver {

    /**
     * Resolves the path.
     *
     * @param path path to resolve
     * @return resolved path
     * @throws ResourcePathException if the path cannot be resolved
     */
    Path resolvePath(Path path) throws ResourcePathException;

}
