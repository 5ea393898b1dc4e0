/*
 * Shared helpers for extension functions: finding the table a SELECT reads, reading a name or
 * string from a call argument, and caching SparkPartitionInfo per table in the context map that
 * one resolution pass hands to every call.
 */
package com.garnolor.dqc.spark.util;

import com.garnolor.dqc.spark.IRddProvider;

import java.util.Map;

import org.apache.calcite.sql.SqlCharStringLiteral;
import org.apache.calcite.sql.SqlIdentifier;
import org.apache.calcite.sql.SqlNode;
import org.apache.calcite.sql.SqlSelect;
import org.apache.spark.api.java.JavaSparkContext;

/**
 * Base class for SPARK SQL extension statements.
 */
public abstract class SparkSqlExtensionFuncBase implements ISparkSqlExtensionFunction {

    protected static SparkPartitionInfo getPartitionInfo(JavaSparkContext jsc, IRddProvider provider, String[] dt, Map<Object, Object> context) {
        // The key is "db/table", so a null database gives "null/t"; computeIfAbsent makes SHOW
        // PARTITIONS run once per table for each context map.
        String key = dt[0] + '/' + dt[1];
        return (SparkPartitionInfo) context.computeIfAbsent(key,
                k -> new SparkPartitionInfo(jsc, provider, dt[0], dt[1]));
    }


    protected static String[] getTableFromSelect(SqlSelect select) {
        SqlIdentifier from = SparkSqlExtension.getTableFromSelect(select);
        // An unqualified name yields a null database; a qualified one takes its first two parts as
        // database and table.
        if (from.isSimple()) {
            return new String[]{null, from.getSimple()};
        } else {
            return new String[]{from.getComponent(0).getSimple(), from.getComponent(1).getSimple()};
        }
    }


    /**
     * An identifier gives its simple name, a character literal its value, and anything else,
     * numbers and NULL included, gives null.
     */
    protected static String getIdOrLit(SqlNode arg) {
        if (arg instanceof SqlIdentifier) {
            return ((SqlIdentifier) arg).getSimple();
        } else if (arg instanceof SqlCharStringLiteral) {
            return ((SqlCharStringLiteral) arg).toValue();
        } else {
            return null;
        }
    }
}
