package com.garnolor.dqc.expressions.model.util;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

/**
 * Generic interface of function to process values.
 * 
 */
public interface IGeneralFunction extends IFunctionInfo {

	/** Gets variant of the function. */
	public IGeneralFunctionVariant getVariant(RuntimeDataType[] args) throws ExpressionConfigException;
}
