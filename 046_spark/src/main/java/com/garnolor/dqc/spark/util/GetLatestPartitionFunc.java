/*
 * Replaces a call to this function in a parsed query with a literal holding a table's latest
 * partition value. The operands pick the table and the partition column. The table defaults to the
 * one the select reads. Partition info comes from the base class, and a table that is not
 * partitioned is rejected with an exception.
 */
package com.garnolor.dqc.spark.util;

import com.garnolor.dqc.spark.IRddProvider;

import java.util.Map;

import org.apache.calcite.sql.SqlBasicCall;
import org.apache.calcite.sql.SqlLiteral;
import org.apache.calcite.sql.SqlNode;
import org.apache.calcite.sql.SqlNumericLiteral;
import org.apache.calcite.sql.SqlSelect;
import org.apache.calcite.sql.parser.SqlParserPos;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.types.NumericType;
import org.apache.spark.sql.types.StructField;

/**
 * Spark SQL extension function returning the value of the latest partition of a table.
 */
public class GetLatestPartitionFunc extends SparkSqlExtensionFuncBase {
	@Override
	public SqlNode call(JavaSparkContext jsc, IRddProvider provider, SqlSelect select, SqlBasicCall funcNode, Map<Object, Object> context) {
		// dt[0] is the optional database part and dt[1] the table name; level is the zero-based
		// partition column whose value is returned.
		String[] dt = new String[2];
		int level = 0;

		final SqlNode[] args = funcNode.getOperands();
		// Accepted operand forms are (), (level), (table), (table, level), (db, table) and (db,
		// table, level); any other count keeps the defaults.
		switch (args.length) {
			case 0:
				// ok
				break;
			case 1:
				if (args[0] instanceof SqlNumericLiteral) {
					level = ((SqlNumericLiteral) args[0]).intValue(true);
				} else {
					dt[1] = getIdOrLit(args[0]);
				}
				break;
			case 2:
				if (args[1] instanceof SqlNumericLiteral) {
					level = ((SqlNumericLiteral) args[1]).intValue(true);
					dt[1] = getIdOrLit(args[0]);
				} else {
					dt[0] = getIdOrLit(args[0]);
					dt[1] = getIdOrLit(args[1]);
				}
				break;
			case 3:
				dt[0] = getIdOrLit(args[0]);
				dt[1] = getIdOrLit(args[1]);
				level = ((SqlNumericLiteral) args[2]).intValue(true);
				break;
			default:
				// do nothing
		}

		if (dt[1] == null) {
			dt = getTableFromSelect(select);
		}

		SparkPartitionInfo pinfo = getPartitionInfo(jsc, provider, dt, context);
		if (!pinfo.isPartitioned()) {
			throw new IllegalStateException("The table " + pinfo.getTableMeta().qualifiedName() + " is not partitioned");
		}

		final StructField[] partFields = pinfo.getPartitionFields();
		// A level past the end is cut to the last column, so with two partition columns a level of
		// 5 becomes 1.
		if (level >= partFields.length) {
			level = partFields.length - 1;
		}

		final SparkPartitionInfo.PartValues part = pinfo.getLatestPartition();
		// When no latest partition is found, the value is "0".
		final String partitionValue = part == null ? "0" : part.valueAsString(level);

		// The literal kind follows the column type: for a value of 42, an int column gives 42 and
		// a string column gives '42'.
		if (partFields[level].dataType() instanceof NumericType) {
			return SqlLiteral.createExactNumeric(partitionValue, SqlParserPos.ZERO);
		} else {
			return SqlLiteral.createCharString(partitionValue, SqlParserPos.ZERO);
		}
	}

}
