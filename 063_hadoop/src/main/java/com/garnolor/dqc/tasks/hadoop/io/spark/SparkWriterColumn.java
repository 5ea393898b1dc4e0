/*
 * Adds a per-column data type parameters object to the expression-based column definition. It is
 * read and written through the ISparkColumn accessors.
 */
package com.garnolor.dqc.tasks.hadoop.io.spark;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.Compatible;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.tasks.common.column.ColumnExprDef;

/**
 * Column definition for Spark output steps.
 */
@Compatible("com.garnolor.dqc.tasks.common.column.ColumnExprDef")
@DisplayExpression("${name}")
public class SparkWriterColumn extends ColumnExprDef implements ISparkColumn {
	/**
	 * Starts as null and is assigned only through setDataTypeParameters, unlike the writer step's
	 * own parameters, which are created with defaults.
	 */
	private DataTypeParameters dataTypeParameters;

	/** {@inheritDoc} */
	@ColumnWidth(22)
	@Override
	public DataTypeParameters getDataTypeParameters() {
		return dataTypeParameters;
	}

	/** {@inheritDoc} */
	@Override
	public void setDataTypeParameters(DataTypeParameters p) {
		this.dataTypeParameters = p;
	}
}
