package com.garnolor.dqc.tasks.identify.repository;

import java.io.File;

/**
 * File name convention for repositories.
 * 
 *
 */
public class RepositoryFiles {

    private static final String PREFIX = "repos_";

    private static final String EXTENSION = ".repo";

    private static final String ALTEXT = ".cif";

    /**
     * Determines file name for given repository name.
     * @param base repository name
     * @return file name
     */
    public static String getFileName(String base) {
        // Only the prefix is added; getFile appends the extension. For example, "cust" gives
        // "repos_cust".
        return PREFIX + base;
    }

    /**
     * Retrieves repository file for given name.
     * @param folder folder
     * @param fname base name
     * @return path to file in given folder
     */
    public static File getFile(File folder, String fname) {
        // Prefers the .repo file; the .cif file is used only when the .repo file is missing and
        // the .cif file exists.
        final File out = new File( folder, fname + EXTENSION );
        if (!out.exists()) {
            final File out1 = new File( folder, fname + ALTEXT );
            if (out1.exists()) return out1;
        }
        // If neither file exists, the .repo path is returned, so new files are created with that
        // extension.
        return out;
    }

    /**
     * Strips any known file extension from given file name.
     * @param fname file name
     * @return name without extension
     */
    public static String stripExtension(String fname) {
        // Only the first matching extension is removed: "a.cif.repo" becomes "a.cif".
        if (fname.endsWith( EXTENSION )) return fname.substring( 0, fname.length() - EXTENSION.length());
        if (fname.endsWith( ALTEXT ))  return fname.substring( 0, fname.length() - ALTEXT.length());
        return fname;
    }
}
