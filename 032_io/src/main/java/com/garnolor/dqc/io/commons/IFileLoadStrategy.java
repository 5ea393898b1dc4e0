package com.garnolor.dqc.io.commons;

import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;

import java.io.File;

/**
 * Strategie for loading File
 *
 */
public interface IFileLoadStrategy {

    /**
     * Get the list of Files to load
     *
     * @return files to load
     */
    File[] getFiles(IFileSystem fileSystem) throws PathException;

}
