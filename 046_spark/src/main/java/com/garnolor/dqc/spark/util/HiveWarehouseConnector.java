/*
 * Reads and appends Hive tables through the Hive Warehouse Connector. Each method builds its own
 * HiveWarehouseSession from the given Spark session. A write first reads the target table to get
 * its schema, then appends the rows to that table.
 */
package com.garnolor.dqc.spark.util;

import com.hortonworks.hwc.HiveWarehouseSession;

import java.io.Serializable;

import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.function.Function;
import org.apache.spark.sql.DataFrameWriter;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.RowFactory;
import org.apache.spark.sql.SaveMode;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.types.StructType;

/**
 * Access to Hive tables through the Hive Warehouse Connector.
 */
public class HiveWarehouseConnector {

	public Dataset<Row> createHiveRdd(SparkSession ss, String sql) {
		final HiveWarehouseSession hiveWarehouseSession = HiveWarehouseSession.session(ss).build();
		return hiveWarehouseSession.executeQuery(sql);
	}

	public Dataset<Row> getTable(SparkSession ss, String dbName, String tableName) {
		final HiveWarehouseSession hiveWarehouseSession = HiveWarehouseSession.session(ss).build();
		final String fullTableName = SparkSqlBuilder.createTableName(dbName, tableName);
		return hiveWarehouseSession.table(fullTableName);
	}

	public void writeHiveRdd(JavaRDD<Object[]> rdd, SparkSession ss, String dbName, String tableName) {
		final HiveWarehouseSession hiveWarehouseSession = HiveWarehouseSession.session(ss).build();
		hiveWarehouseSession.setDatabase(dbName);

		// Convert Spark RDD to Dataset, with a schema
		final StructType tableSchema = getTable(ss, dbName, tableName).schema();
		// Each array becomes a Row by position, so its values must follow the table's column order
		// and types; createDataFrame then applies the table schema to them.
		final JavaRDD<Row> rowRdd = rdd.map(CONVERT_ARRAY_TO_ROW);
		Dataset<Row> tableDataset = ss.createDataFrame(rowRdd, tableSchema);
		final DataFrameWriter<Row> writer = tableDataset.write();
		// Append mode adds rows and keeps the rows already in the table.
		writer.format("com.hortonworks.spark.sql.hive.llap.HiveWarehouseConnector").mode(SaveMode.Append).option("table", tableName).save();
	}

	/**
	 * This lambda is shipped to executors inside rdd.map.
	 */
	private static Function<Object[], Row> CONVERT_ARRAY_TO_ROW = (Function<Object[], Row> & Serializable) array -> RowFactory.create(array);

}
