package com.garnolor.dqc.expressions.model.util;

/**
 * Interface of generic function information.
 * 
 */
public interface IFunctionInfo {

	/** Name of the function. */
	public String getName();

	/** Variants of the function. */
	public IFunctionVariantInfo[] getVariants();
}
