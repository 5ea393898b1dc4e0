package com.garnolor.dqc.spark.util;

import com.garnolor.dqc.spark.IRddProvider;

import java.util.Map;

import org.apache.calcite.sql.SqlBasicCall;
import org.apache.calcite.sql.SqlNode;
import org.apache.calcite.sql.SqlSelect;
import org.apache.spark.api.java.JavaSparkContext;

/**
 * Interface for implementation of extension functions for Spark SQL.
 */
@SuppressWarnings({"unused"})
public interface ISparkSqlExtensionFunction {

	/**
	 * Call the function and return a SQL node to be used in the SQL query.
	 *
	 * @param jsc      Java Spark Context
	 * @param provider the wrapper over some Spark SQL functions
	 * @param select   the select node which contains the function usage
	 * @param funcNode the function node
	 * @param context  an object to store some data during SQL parsing
	 * @return a SQL node which will be used in the SQL query
	 */
	SqlNode call(JavaSparkContext jsc, IRddProvider provider, SqlSelect select, SqlBasicCall funcNode, Map<Object, Object> context);

}
