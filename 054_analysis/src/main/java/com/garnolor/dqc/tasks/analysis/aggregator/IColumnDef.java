/*
 * Names a result column and the expression that computes it.
 */
package com.garnolor.dqc.tasks.analysis.aggregator;

import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

public interface IColumnDef {

	String getName();

	ExpressionWrapper getExpression();

}
