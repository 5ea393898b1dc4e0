package com.garnolor.dqc.tasks.hadoop.io.hbase;

import com.garnolor.dqc.commons.util.StringUtil;

/**
 * Helper methods for HBase column names.
 */
public class HBaseUtil {

    /**
     * Get column family part from column name.
     *
     * @param column HBase column name
     *
     * @return column family name if column not {@code null}
     *         {@code null} - otherwise
     */
    public static String getFamily(String column) {
        // Callers should pass names that already passed validateColumnName; this method only
        // checks for null.
        if (column == null)
            return null;

        String[] parts = StringUtil.split(column, ':');
        return parts[0];
    }

    /**
     * Get column qualifier part from column name.
     *
     * @param column HBase column name
     *
     * @return qualifier name if column not {@code null}
     *         {@code null} - otherwise
     */
    public static String getQualifier(String column) {
        if (column == null)
            return null;

        String[] parts = StringUtil.split(column, ':');
        // Throws ArrayIndexOutOfBoundsException when the name has no colon, because then split
        // returns one part.
        return parts[1];
    }

}
