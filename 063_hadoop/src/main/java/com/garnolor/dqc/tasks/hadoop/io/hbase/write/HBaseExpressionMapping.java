/*
 * Column definition whose written value comes from an expression. The constructor replaces the
 * inherited data format parameters with the writing defaults.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase.write;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseColumnDef;

/**
 * Stores results of expression to HBase field
 */
@DisplayExpression("${hbaseColumn}")
@DisplayName("label.HBaseExpressionMapping")
public class HBaseExpressionMapping extends HBaseColumnDef {
	/**
	 * Required expression whose result is stored in the mapped HBase column. The display label
	 * shows the inherited hbaseColumn property.
	 */
	private ExpressionWrapper expression;

	public HBaseExpressionMapping() {
		dataFormatParameters = DataFormatParameters.createDefaultWritingDFP();
	}

	@Required
	@Expression
	@DisplayPriority(priority = 10)
	public ExpressionWrapper getExpression() {
		return expression;
	}

	public void setExpression(ExpressionWrapper expression) {
		this.expression = expression;
	}
}
