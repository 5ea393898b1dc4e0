/*
 * Builds Spark SQL text by appending tokens to one StringBuilder through chained calls, putting a
 * single space before a token unless the text is empty or already ends in a space, and wrapping
 * identifiers in backticks. toQuery and toString return the text gathered so far.
 */
package com.garnolor.dqc.spark.util;

import com.garnolor.dqc.commons.util.StringUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * Helper class for building SQL queries for Spark.
 */
public class SparkSqlBuilder {

    private final StringBuilder builder = new StringBuilder();


    public static String createTableName(String dbName, String tableName) {
        return new SparkSqlBuilder().tableName(dbName, tableName).toQuery();
    }


    /**
     * Example: on an empty builder tableName("db", "t") yields `db`.`t`; after part("SHOW
     * PARTITIONS") it yields SHOW PARTITIONS `db`.`t`.
     */
    public SparkSqlBuilder tableName(String dbName, String tableName) {
        spaceIfMissing().quote();
        builder.append(StringUtil.nvl(dbName, "default"));
        quote();
        builder.append('.');
        quote();
        builder.append(tableName);
        return quote();
    }


    public SparkSqlBuilder spaceIfMissing() {
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) != ' ')
            builder.append(' ');
        return this;
    }


    public SparkSqlBuilder quote() {
        builder.append('`');
        return this;
    }


    public SparkSqlBuilder part(String part) {
        spaceIfMissing().builder.append(part);
        return this;
    }


    /**
     * Each name is backticked and followed by a comma except the last; the comma then makes the
     * next call add a space, so ["a", "b"] gives `a`, `b`. An empty collection appends nothing.
     */
    public SparkSqlBuilder columnNames(Collection<String> columnNames) {
        if (!columnNames.isEmpty()) {
            Iterator<String> it = columnNames.iterator();
            while (it.hasNext()) {
                spaceIfMissing().quote().builder.append(it.next());
                quote();
                if (it.hasNext()) builder.append(',');
            }
        }
        return this;
    }


    public SparkSqlBuilder columnNames(String... columnNames) {
        return columnNames(Arrays.asList(columnNames));
    }

    public String toQuery() {
        return builder.toString();
    }

    @Override
    public String toString() {
        return toQuery();
    }
}
