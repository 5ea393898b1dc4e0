package com.garnolor.dqc.resources;

import com.garnolor.dqc.commons.paths.Path;

/**
 * Thrown when a path cannot be turned into a resource (unknown protocol, undefined folder shortcut,
 * unknown named resource, ...).
 */
public class ResourcePathException extends Exception {

    /**
     * Exceptions are serializable. A fixed id keeps serialized instances readable after the class
     * is rebuilt.
     */
    private static final long serialVersionUID = 1L;

    /** the path that could not be resolved, may be <code>null</code> */
    private final Path path;

    /**
     * Creates new instance.
     *
     * @param message description of the problem
     * @param path path that could not be resolved
     */
    public ResourcePathException(String message, Path path) {
        super(message);
        this.path = path;
    }

    /**
     * Creates new instance wrapping the cause; no path is known.
     *
     * @param cause cause of the problem
     */
    public ResourcePathException(Throwable cause) {
        super(cause);
        // Only the cause is known here, so getPath returns null and callers must check for it.
        this.path = null;
    }

    /**
     * Returns the path that could not be resolved.
     *
     * @return path or <code>null</code> if not known
     */
    public Path getPath() {
        return path;
    }

}
