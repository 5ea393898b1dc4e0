/*
 * Reads and writes Hive tables as RDDs of Object[] rows for Spark.
 */
package com.garnolor.dqc.spark;

import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;

import scala.Tuple2;

public interface IRddProvider {

	/**
	 * Vrátí rdd pro zadnou talulku, identifikovanou jménem (včetně databáze)
	 */
	Tuple2<JavaRDD<Object[]>, Tuple2<String, String>[]> createHiveRdd(JavaSparkContext jsc, String tableName);

	void writeHiveRdd(JavaRDD<Object[]> rdd, JavaSparkContext jsc, String dbName, String tableName) throws Exception;

	/**
	 * Columns come as an array of string pairs, the same shape createHiveRdd returns beside its
	 * RDD.
	 */
	Tuple2<String, String>[] getHiveTableInfo(JavaSparkContext jsc, String dbName, String tableName) throws Exception;

	Object getTableMetadata(JavaSparkContext jsc, String dbName, String tableName);

}
