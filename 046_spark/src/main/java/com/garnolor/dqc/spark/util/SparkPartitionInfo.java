/*
 * Loads a table's catalog metadata and, for a partitioned table, its list of partitions, each
 * parsed into typed values and kept in ascending order. The constructor does all the work through
 * the IRddProvider: it fetches the CatalogTable, reads the partition columns from its partition
 * schema and, only when there is at least one, runs SHOW PARTITIONS and collects the result to the
 * driver. PartValues turns one partition spec string into one value per partition column and
 * defines the ordering, so the latest partition is the last element after sorting.
 */
package com.garnolor.dqc.spark.util;

import com.garnolor.dqc.spark.IRddProvider;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.catalyst.catalog.CatalogTable;
import org.apache.spark.sql.types.FractionalType;
import org.apache.spark.sql.types.IntegralType;
import org.apache.spark.sql.types.StructField;

/**
 * Spark partition info.
 */
public class SparkPartitionInfo {

    private final CatalogTable tableMeta;
    private final StructField[] partitionFields;
    private final PartValues[] partitions;

    public SparkPartitionInfo(JavaSparkContext jsc, IRddProvider provider, String database, String table) {
        // The provider returns an untyped result that is cast to CatalogTable; null metadata stops
        // construction with an exception instead of leaving a null field.
        tableMeta = (CatalogTable) provider.getTableMetadata(jsc, database, table);
        if (tableMeta == null) throw new IllegalStateException("Cannot get metadata for table " + table);

        // The partition columns come in the table's partition order, which each spec's levels are
        // expected to follow.
        partitionFields = tableMeta.partitionSchema().fields();
        if (partitionFields.length == 0) {
            partitions = new PartValues[0];
        } else {
            String query = new SparkSqlBuilder().part("SHOW PARTITIONS").tableName(database, table).toQuery();
            // Only the first column of each collected row is read, taken as a spec string such as
            // "y=7/m=3".
            List<Object[]> partRows = provider.createHiveRdd(jsc, query)._1().collect();

            partitions = new PartValues[partRows.size()];
            for (int i = 0; i < partitions.length; i++) {
                partitions[i] = new PartValues((String) partRows.get(i)[0], partitionFields);
            }
            // Ascending order by PartValues.compareTo; getLatestPartition depends on it.
            Arrays.sort(partitions);
        }
    }

    public boolean isPartitioned() {
        return partitionFields.length > 0;
    }

    public CatalogTable getTableMeta() {
        return tableMeta;
    }

    public StructField[] getPartitionFields() {
        return partitionFields;
    }

    public PartValues[] getPartitions() {
        return partitions;
    }

    /**
     * Null for an unpartitioned table or for one without partitions.
     */
    public PartValues getLatestPartition() {
        return partitions.length == 0 ? null : partitions[partitions.length - 1];
    }


    /**
     * One partition's values in partition-column order: BigInteger for integral columns,
     * BigDecimal for fractional ones, String otherwise, and null where a numeric value does not
     * parse.
     */
    public static class PartValues implements Comparable<PartValues> {

        private final Object[] values;

        protected PartValues(String spec, StructField[] fields) {
            values = new Object[fields.length];
            // Each level is "name=value", split at its first '='; levels must match the fields by
            // position, which the asserts check only when assertions are enabled.
            String[] levels = spec.split("/");
            assert levels.length == values.length;
            for (int i = 0; i < levels.length; i++) {
                String level = levels[i];
                int p = level.indexOf('=');
                String fname = level.substring(0, p);
                assert fname.equals(fields[i].name());
                String fval = level.substring(p + 1);
                try {
                    if (fields[i].dataType() instanceof IntegralType) {
                        values[i] = new BigInteger(fval);
                    } else if (fields[i].dataType() instanceof FractionalType) {
                        values[i] = new BigDecimal(fval);
                    } else {
                        values[i] = fval;   // String
                    }
                } catch (NumberFormatException e) {
                    // A non-numeric value in a numeric column becomes null, which sorts before
                    // every real value.
                    values[i] = null;   // null / default partition placeholder
                }
            }
        }

        public int length() {
            return values.length;
        }

        public Object value(int i) {
            return values[i];
        }

        public String valueAsString(int i) {
            return values[i] == null ? null : String.valueOf(values[i]);
        }

        public boolean isNumeric(int i) {
            // False for null entries and for values of string columns.
            return (values[i] instanceof Number);
        }

        @Override
        public int compareTo(PartValues o) {
            for (int i = 0; i < values.length; i++) {
                // Null values sort first; otherwise assumes both sides hold values of the same class
                // at each position, as parsing against the same fields gives.
                Object a = values[i];
                Object b = o.values[i];
                // Example: {7, 3} against {7, 12} ties at position 0, then 3 < 12 gives -1. String
                // columns compare lexically, so "9" sorts after "10".
                int c = a == null ? (b == null ? 0 : -1) : (b == null ? 1 : ((Comparable) a).compareTo(b));
                if (c != 0) return c;
            }
            return 0;
        }

        @Override
        public String toString() {
            return Arrays.toString(values);
        }
    }

}
