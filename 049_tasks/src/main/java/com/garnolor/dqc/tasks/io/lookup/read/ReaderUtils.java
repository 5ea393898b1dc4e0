package com.garnolor.dqc.tasks.io.lookup.read;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Static helpers for checking user column names against a lookup file's columns.
 */
public class ReaderUtils {
    
    

    
    /// Utility class    
    private ReaderUtils() { }

    /** Check column names. Specified names must be among the file's column names and there must not be duplicite names. */
    public static void checkColumns(String[] fileColNames, String[] userColumnNames) throws Exception {
     
        // extract column names from File
        List fileColumnNames = Arrays.asList(fileColNames);

        // set of column names - only for duplicity check
        Set fileColumnNamesSet = new TreeSet(fileColumnNames);
        // check column names
        if (fileColumnNames.size() != fileColumnNamesSet.size()) {
            throw new Error("Duplicite column names in input table.");
        } else {
            // check column names from lookupFile with user defined columns
            StringBuffer missing = new StringBuffer("");
            // Every missing name is collected, each prefixed by a space, so one exception lists
            // them all.
            for (int i = 0; i < userColumnNames.length; i++) {
                if (!fileColumnNames.contains(userColumnNames[i])) {
                    missing.append(" " + userColumnNames[i]);
                }
            }
            if (missing.length() != 0) {
                throw new Exception("Column names not found: " + missing.toString());
            }
        }
    }
}
