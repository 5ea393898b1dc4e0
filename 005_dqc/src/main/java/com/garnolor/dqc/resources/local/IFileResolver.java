package com.garnolor.dqc.resources.local;

import java.io.File;

/**
 * Maps a file resolved from a path to the file that is really accessed (e.g. into a virtual
 * server file system).
 */
public interface IFileResolver {

    /**
     * Resolver that keeps every file as it is.
     */
    IFileResolver NO_RESOLVER = new IFileResolver() {

        @Override
        public File resolveFile(File file) {
            // Returns the argument itself, so a relative file stays relative; this resolver never
            // throws PathException.
            return file;
        }

    };

    /**
     * Maps the file.
     *
     * @param file file resolved from a path
     * @return file to access
     * @throws PathException if the file cannot be mapped
     */
    File resolveFile(File file) throws PathException;

}
