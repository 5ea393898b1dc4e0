/*
 * Maps between a data file name and the names of its metadata files. getMdFileName builds the
 * hidden form (dot, name, dot, extension) or copies the extension and any leading dot from a
 * pattern. getFileName reverses this for either extension. getMdFileNames yields three candidate
 * names in a fixed order: hidden current, plain current, plain older.
 */
package com.garnolor.dqc.commons.metadata;

import com.garnolor.dqc.commons.io.FilesystemUtils;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class MetaDataUtil {

    private MetaDataUtil() {
    }

    /**
     * Returns null for names that end in neither extension, and for dot-prefixed names that do not
     * end in the current extension. Example: ".data.csv.metaData" takes the dot branch, startPos
     * 1, and strips 8 + 1 trailing chars to give "data.csv".
     */
    public static String getFileName(String mdFileName) {
        if (mdFileName.startsWith(".")) {
            if (mdFileName.endsWith(MetaDataConstants.EXTENSION)) {
                return getFileName(mdFileName, 1, MetaDataConstants.EXTENSION);
            } else {
                return null;
            }
        } else if (mdFileName.endsWith(MetaDataConstants.EXTENSION)) {
            return getFileName(mdFileName, 0, MetaDataConstants.EXTENSION);
        } else if (mdFileName.endsWith(MetaDataConstants.OLD_METADATA_FILE_EXTENSION)) {
            return getFileName(mdFileName, 0, MetaDataConstants.OLD_METADATA_FILE_EXTENSION);
        } else {
            return null;
        }
    }

    public static String getMdFileName(String fileName) {
        return "." + fileName + "." + MetaDataConstants.EXTENSION;
    }

    /**
     * Uses only the extension that FilesystemUtils reads from the pattern, and whether the pattern
     * starts with a dot; the rest of the pattern is ignored.
     */
    public static String getMdFileName(String fileName, String mdFileNamePattern) {
        final String mdExtension = FilesystemUtils.readFileExtension(mdFileNamePattern);
        String name = fileName + "." + mdExtension;
        if (mdFileNamePattern.startsWith(".")) {
            name = "." + name;
        }
        return name;
    }

    public static Iterable<String> getMdFileNames(String fileName) {
        return new NamesProvider(fileName);
    }

    /**
     * Cuts extension.length() + 1 chars from the end so the dot before the extension goes too;
     * callers first check that the name ends with the extension.
     */
    private static String getFileName(String mdFileName, int startPos, String extension) {
        return mdFileName.substring(startPos, mdFileName.length() - extension.length() - 1);
    }

    private static class NamesProvider implements Iterable<String> {

        private final String fileName;

        private NamesProvider(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public Iterator<String> iterator() {
            // Each iterator() call creates a fresh counter, so the same Iterable can be walked
            // more than once.
            return new Iterator<String>() {
                // Counts the names returned so far; after three, hasNext is false and next throws
                // NoSuchElementException.
                private byte i = 0;

                @Override
                public boolean hasNext() {
                    return i < 3;
                }

                @Override
                public String next() {
                    switch (i) {
                        case 0:
                            i++;
                            return getMdFileName(fileName);
                        case 1:
                            i++;
                            return fileName + "." + MetaDataConstants.EXTENSION;
                        case 2:
                            i++;
                            return fileName + "." + MetaDataConstants.OLD_METADATA_FILE_EXTENSION;
                        default:
                            throw new NoSuchElementException();
                    }
                }

                @Override
                public void remove() {
                    throw new UnsupportedOperationException();
                }
            };
        }
    }
}
