package com.garnolor.dqc.expressions.compile;

import com.garnolor.dqc.expressions.model.util.IGeneralExpressionContext;

/**
 * Contains information about possible expression contexts.
 */
public interface IExpressionContextInfo {
	/**
	 * Returns possible contexts in which the expression can be evaluated.
	 * 
	 * @return possible contexts in which the expression can be evaluated.
	 */
	public IGeneralExpressionContext[] getContexts();
}
