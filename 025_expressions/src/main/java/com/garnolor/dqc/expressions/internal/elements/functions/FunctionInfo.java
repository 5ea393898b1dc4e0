/*
 * Describes a function by pairing its name with its variant descriptions, returned as given.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.expressions.model.util.IFunctionInfo;
import com.garnolor.dqc.expressions.model.util.IFunctionVariantInfo;

/**
 * Function description class
 */
public class FunctionInfo implements IFunctionInfo {
	private final String name;
	private final IFunctionVariantInfo[] variants;

	/**
	 * constructor
	 * 
	 * @param name
	 *            function name
	 * @param variants
	 *            function variants
	 */
	public FunctionInfo(String name, IFunctionVariantInfo[] variants) {
		super();
		this.name = name;
		this.variants = variants;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IFunctionVariantInfo[] getVariants() {
		// The array is stored and returned by reference, so changes a caller makes to its elements
		// show through here.
		return variants;
	}

}
