/*
 * Replaces this function in a parsed select with a filter on the latest partition of the table
 * that the select reads. The filter compares the leading partition columns with the latest
 * partition's values. A table that is not partitioned, or one with no partition found, gives the
 * literal TRUE, which filters nothing.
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
 * Spark SQL extension function producing a condition which restricts reading to the latest partition.
 */
public class ReadOnlyLatestPartitionFunc extends SparkSqlExtensionFuncBase {

	@Override
	public SqlNode call(JavaSparkContext jsc, IRddProvider provider, SqlSelect select, SqlBasicCall funcNode, Map<Object, Object> context) {
		String[] dt = getTableFromSelect(select);
		SparkPartitionInfo pinfo = getPartitionInfo(jsc, provider, dt, context);

		if (pinfo.isPartitioned()) {
			final SparkPartitionInfo.PartValues part = pinfo.getLatestPartition();
			if (part == null) {
				return SqlLiteral.createBoolean(true, SqlParserPos.ZERO);
			}
			final StructField[] partFields = pinfo.getPartitionFields();

			final SqlNode[] args = funcNode.getOperands();
			final int level;
			// One numeric operand limits how many partition columns are compared, capped at their
			// count; without it, all partition columns are used.
			if (args.length == 1) {
				level = Math.min(((SqlNumericLiteral) args[0]).intValue(true), partFields.length);
			} else {
				level = partFields.length;
			}

			SqlNode out = null;
			// For columns (region, batch) with latest values ("eu", 7), an operand of 1 gives only
			// the region equality; with 0 the loop never runs and null is returned.
			for (int p = 0; p < level; p++) {
				final StructField partField = partFields[p];
				out = SparkSqlExtension.addCondition(out,
						SparkSqlExtension.createEqualityExpression(partField.name(), part.valueAsString(p), partField.dataType() instanceof NumericType));
			}
			return out;

		} else {
			return SqlLiteral.createBoolean(true, SqlParserPos.ZERO);
		}
	}

}
