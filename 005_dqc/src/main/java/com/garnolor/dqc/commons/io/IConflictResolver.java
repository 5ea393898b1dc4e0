package com.garnolor.dqc.commons.io;

import java.io.File;

/**
 * Decides what happens when an extracted or copied file already exists.
 */
public interface IConflictResolver {

    /**
     * @param resource the existing file
     * @return true to overwrite it, false to keep it
     */
    boolean overwrite(File resource);
}
