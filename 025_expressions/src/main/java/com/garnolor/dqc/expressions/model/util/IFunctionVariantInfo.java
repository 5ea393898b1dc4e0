package com.garnolor.dqc.expressions.model.util;

import com.garnolor.dqc.commons.type.DataTypeEnum;

/**
 * Interface of generic function variant information.
 * 
 */
public interface IFunctionVariantInfo {

	/** Arguments supported by the function. */
	public IFunctionArgumentInfo[] getArguments();

	/** Function with "..." as last argument has infinity of possible variants. */
	public boolean hasEllipsis();

	/**
	 * Type of the value the variant returns; ANY when the signature's type name was empty.
	 */
	public DataTypeEnum getReturnType();
}
