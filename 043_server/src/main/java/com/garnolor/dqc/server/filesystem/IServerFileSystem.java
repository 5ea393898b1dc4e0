package com.garnolor.dqc.server.filesystem;

import java.io.File;
import java.io.IOException;

/**
 * Server-side view of files; getFile maps a path string to the file that should be used for it.
 */
public interface IServerFileSystem {

    /**
     * Returns {@link File} for given <code>path</code>.
     * @param path path
     * @return file for given path
     * @throws IOException - thrown if {@link File} cannot be found for given path
     */
    File getFile(String path) throws IOException;

    /**
     * Releases this instance. The implementations shown reject getFile calls made after this.
     */
    void dispose();
}
