package com.garnolor.dqc.expressions.model.util;

/**
 * Interface for expression node in a generic expression tree. This interface is necessary to display expression in the
 * debug mode.
 * 
 */
public interface IGeneralExpressionDebugNode {

	/** Last value on the node. */
	public Object getValue();

	/** Expression instance without debug wrappers. */
	public IGeneralExpression unwrap();
}
