/*
 * Handles the program's Hive access: running SQL, writing rows, and reading table types and
 * metadata. Each method gets the shared Hive-enabled SparkSession. When the
 * spark.garnolor.hive.version3 setting is true, most methods go through HiveWarehouseConnector;
 * otherwise they use the session's own SQL and catalog. Rows cross this boundary as Object arrays,
 * converted from and to Spark Rows by the two static functions.
 */
package com.garnolor.dqc.spark.util;

import com.garnolor.dqc.commons.util.parse.ParseUtils;
import com.garnolor.dqc.spark.IRddProvider;

import java.io.Serializable;

import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.api.java.function.Function;
import org.apache.spark.sql.DataFrameWriter;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.RowFactory;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.catalyst.TableIdentifier;
import org.apache.spark.sql.catalyst.analysis.NoSuchDatabaseException;
import org.apache.spark.sql.catalyst.analysis.NoSuchTableException;
import org.apache.spark.sql.catalyst.catalog.CatalogTable;
import org.apache.spark.sql.types.StructType;

import scala.Option;
import scala.Tuple2;

public class RddProvider implements IRddProvider {
	/**
	 * Copies each column by index, so the array has the row's length and column order; a row with
	 * no columns gives an empty array.
	 */
	private static Function<Row, Object[]> CONVERT_ROW_TO_ARRAY = (Function<Row, Object[]> & Serializable) row -> {
		final Object[] out = new Object[row.length()];
		for (int i = 0; i < out.length; i++) {
			out[i] = row.get(i);
		}
		return out;
	};

	private static Function<Object[], Row> CONVERT_ARRAY_TO_ROW = (Function<Object[], Row> & Serializable) array -> RowFactory.create(array);

	@Override
	public Tuple2<JavaRDD<Object[]>, Tuple2<String, String>[]> createHiveRdd(JavaSparkContext jsc, String sql) {
		// Get Spark session
		final SparkSession ss = getOrCreateSparkSession(jsc);

		// Execute the input SQL statement, through the Hive Warehouse Connector for Hive 3
		final Dataset<Row> ds;
		if (isHive3(jsc)) {
			final HiveWarehouseConnector hiveWarehouseConnector = new HiveWarehouseConnector();
			ds = hiveWarehouseConnector.createHiveRdd(ss, sql);
		} else {
			ds = ss.sql(sql);
		}

		// map is lazy, so the rows are read only when an action runs on the returned RDD.
		final JavaRDD<Object[]> rdd = ds.javaRDD().map(CONVERT_ROW_TO_ARRAY);
		// dtypes gives one (column name, type name) pair per result column, in column order.
		return new Tuple2<>(rdd, ds.dtypes());
	}

	@Override
	public void writeHiveRdd(JavaRDD<Object[]> rdd, JavaSparkContext jsc, String dbName, String tableName) throws Exception {
		final SparkSession ss = getOrCreateSparkSession(jsc);
		if (isHive3(jsc)) {
			HiveWarehouseConnector hiveWarehouseConnector = new HiveWarehouseConnector();
			hiveWarehouseConnector.writeHiveRdd(rdd, ss, dbName, tableName);
		} else {
			// Get the schema of the Hive table
			final String fullTableName = SparkSqlBuilder.createTableName(dbName, tableName);
			// The table's schema is applied to the arrays as they are, so they must match it in
			// count, order and types.
			final StructType tableSchema = ss.table(fullTableName).schema();

			// Convert Spark RDD to Dataset, with a schema
			final JavaRDD<Row> rowRdd = rdd.map(CONVERT_ARRAY_TO_ROW);
			final Dataset<Row> tableDataset = ss.createDataFrame(rowRdd, tableSchema);
			final DataFrameWriter<Row> writer = tableDataset.write();
			// insertInto matches columns by position, not by name.
			writer.insertInto(fullTableName);
		}
	}

	private boolean isHive3(JavaSparkContext jsc) {
		// An absent setting counts as false.
		return ParseUtils.parseBoolean(jsc.getConf().get("spark.garnolor.hive.version3", null), false);
	}

	@Override
	public Tuple2<String, String>[] getHiveTableInfo(JavaSparkContext jsc, String dbName, String tableName) throws Exception {
		final SparkSession ss = getOrCreateSparkSession(jsc);

		final Dataset<Row> table;
		if (isHive3(jsc)) {
			HiveWarehouseConnector hiveWarehouseConnector = new HiveWarehouseConnector();
			table = hiveWarehouseConnector.getTable(ss, dbName, tableName);
		} else {
			final String fullTableName = SparkSqlBuilder.createTableName(dbName, tableName);
			table = ss.table(fullTableName);
		}
		return table.dtypes();
	}

	/**
	 * Get metadata for the table.
	 */
	@Override
	public CatalogTable getTableMetadata(JavaSparkContext jsc, String dbName, String tableName) {
		final SparkSession ss = getOrCreateSparkSession(jsc);
		try {
			// Only Spark's catalog is consulted here, even when the Hive 3 setting is on.
			return ss.sessionState().catalog().getTableMetadata(new TableIdentifier(tableName, Option.apply(dbName)));
		} catch (NoSuchDatabaseException | NoSuchTableException e) {
			// A missing database or table surfaces as an unchecked exception that wraps the
			// original.
			throw new RuntimeException(e);
		}
	}

	/**
	 * getOrCreate reuses an existing session, so all calls share one session. Nonstrict dynamic
	 * partitioning lets an insert into a partitioned table take every partition value from the
	 * data.
	 */
	private SparkSession getOrCreateSparkSession(JavaSparkContext jsc) {
		// Hive-enabled session with dynamic partitioning allowed for inserts
		return SparkSession.builder()
				.sparkContext(jsc.sc())
				.config("hive.exec.dynamic.partition", true)
				.config("hive.exec.dynamic.partition.mode", "nonstrict")
				.enableHiveSupport()
				.getOrCreate();
	}

}
