package com.garnolor.dqc.commons.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class path helpers. A class path entry is a folder or a jar; an entry ending with {@code *}
 * (e.g. {@code lib/*}) stands for all jars of the folder.
 */
public class ClassPathUtil {

    /** Wildcard of all jars in a folder */
    public static final String WILDCARD = "*";

    private ClassPathUtil() {
    }

    /**
     * Appends the wildcard to a folder: {@code lib} gives {@code lib/*}.
     */
    public static String addWildcards(String folder) {
        if (folder.endsWith("/") || folder.endsWith(File.separator)) {
            return folder + WILDCARD;
        }
        return folder + File.separator + WILDCARD;
    }

    /**
     * Converts class path entries to URLs; wildcard entries give the URLs of all jars of their
     * folder (sorted by name), a missing folder gives none.
     */
    public static URL[] expandClassPathToUrls(String[] entries) throws MalformedURLException {
        List<URL> out = new ArrayList<URL>();
        if (entries != null) {
            for (String entry : entries) {
                // Null and blank entries are skipped and contribute no URL.
                if (entry == null || entry.trim().length() == 0) {
                    continue;
                }
                String e = entry.trim();
                if (e.endsWith(WILDCARD)) {
                    File dir = new File(e.substring(0, e.length() - WILDCARD.length()));
                    File[] jars = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".jar"));
                    // listFiles gives null when the folder is missing or is not a folder, so the
                    // entry adds nothing.
                    if (jars != null) {
                        // listFiles returns files in no guaranteed order; sorting makes the class
                        // path order repeatable.
                        Arrays.sort(jars);
                        for (File jar : jars) {
                            out.add(jar.toURI().toURL());
                        }
                    }
                } else {
                    // Plain entries are not checked for existence; a relative path resolves
                    // against the working directory.
                    out.add(new File(e).toURI().toURL());
                }
            }
        }
        return out.toArray(new URL[out.size()]);
    }
}
