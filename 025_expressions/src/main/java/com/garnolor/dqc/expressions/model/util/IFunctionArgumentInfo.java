package com.garnolor.dqc.expressions.model.util;

import com.garnolor.dqc.commons.type.DataTypeEnum;

/**
 * Interface of generic function argument information.
 * 
 */
public interface IFunctionArgumentInfo {

	/** Name of the argument. */
	public String getName();

	/** Type of the argument. */
	public DataTypeEnum getType();
}
