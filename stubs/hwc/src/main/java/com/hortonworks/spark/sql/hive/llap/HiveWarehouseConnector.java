/*
 * Stand-in for the Hive Warehouse Connector's Spark data source (format
 * "com.hortonworks.spark.sql.hive.llap.HiveWarehouseConnector"), which no registry serves. Written from its caller
 * in 046_spark (HiveWarehouseConnector.writeHiveRdd): it inserts the written data set into the Hive table named by
 * the "table" option.
 */
package com.hortonworks.spark.sql.hive.llap;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SQLContext;
import org.apache.spark.sql.SaveMode;
import org.apache.spark.sql.sources.BaseRelation;
import org.apache.spark.sql.sources.CreatableRelationProvider;
import org.apache.spark.sql.types.StructType;

import scala.collection.immutable.Map;

/**
 * Data source that writes a data set into an existing table, by column position; an unqualified table name refers to
 * the current database of the session.
 */
public class HiveWarehouseConnector implements CreatableRelationProvider {

    public static final String TABLE = "table";

    @Override
    public BaseRelation createRelation(SQLContext sqlContext, SaveMode mode, Map<String, String> parameters, Dataset<Row> data) {
        String tableName = parameters.get(TABLE).get();
        data.write().mode(mode).insertInto(tableName);
        StructType schema = sqlContext.table(tableName).schema();
        return new BaseRelation() {
            @Override
            public SQLContext sqlContext() {
                return sqlContext;
            }

            @Override
            public StructType schema() {
                return schema;
            }
        };
    }
}
