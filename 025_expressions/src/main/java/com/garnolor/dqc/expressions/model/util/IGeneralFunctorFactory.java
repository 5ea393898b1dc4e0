package com.garnolor.dqc.expressions.model.util;

/**
 * Factory of functor to create an expression.
 * 
 */
public interface IGeneralFunctorFactory extends IFunctionInfo {

	/** Creates functor. */
	public IGeneralFunctor createFunctor(IGeneralExpression[] args) throws ExpressionConfigException;
}
