package com.garnolor.dqc.doc.builder.classes.info;

import java.io.InputStream;

/**
 * Provides access for various source files in provider source file location.
 */
public interface ISourceFilesProvider {
    /**
     * @return Array of paths of xml resources relative to provider source code location.
     */
    String[] getXmlResources();
    /**
     * @return Array of paths of copy resources relative to provider source code location.
     */
    String[] getCopyResources();
    /**
     * @return Array of paths of table of content fragments relative to provider source code location.
     */
    String[] getTocFragments();
    /**
     * Provides input stream of a resource.
     *
     * @param path path relative to provider source code location.
     * @return input stream of a resource
     */
    InputStream getResource(String path);
}
