/*
 * Stand-in for com.hortonworks.hwc.HiveWarehouseSession (Hive Warehouse Connector), which no registry serves.
 * Written from its callers in 046_spark (HiveWarehouseConnector): the queries and tables go to the Hive catalog of
 * the Spark session the session is built on.
 */
package com.hortonworks.hwc;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SparkSession;

/**
 * Session for Hive queries and tables on top of a Spark session.
 */
public class HiveWarehouseSession {

    private final SparkSession session;

    private HiveWarehouseSession(SparkSession session) {
        this.session = session;
    }

    /**
     * Starts building a session on the given Spark session.
     */
    public static Builder session(SparkSession session) {
        return new Builder(session);
    }

    /**
     * Runs a Hive SQL query and returns its result.
     */
    public Dataset<Row> executeQuery(String sql) {
        return session.sql(sql);
    }

    /**
     * Returns the content of a table, given as "table" or "database.table".
     */
    public Dataset<Row> table(String tableName) {
        return session.table(tableName);
    }

    /**
     * Makes the given database the one that unqualified table names refer to.
     */
    public void setDatabase(String databaseName) {
        session.catalog().setCurrentDatabase(databaseName);
    }

    /**
     * Builder of a session; the Spark session is all it needs.
     */
    public static class Builder {
        private final SparkSession session;

        private Builder(SparkSession session) {
            this.session = session;
        }

        public HiveWarehouseSession build() {
            return new HiveWarehouseSession(session);
        }
    }
}
