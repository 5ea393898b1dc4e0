/*
 * Groups several variants under one function name and picks one for a list of runtime argument
 * types. getVariant checks the variants in constructor order and returns the first one whose
 * supportsInput accepts the types. If none accepts them, it throws an ExpressionConfigException
 * that carries the name and the types as text.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IFunctionVariantInfo;
import com.garnolor.dqc.expressions.model.util.IGeneralFunction;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctionVariant;

/**
 * Base class for a function
 */
public class FunctionBase implements IGeneralFunction {
	/** Function name */
	protected final String name;

	private final IGeneralFunctionVariant[] variants;

	/**
	 * constructor
	 * 
	 * @param name
	 *            function name
	 * @param variants
	 *            function variants
	 */
	public FunctionBase(String name, IGeneralFunctionVariant... variants) {
		super();
		this.name = name;
		this.variants = variants;
	}

	/**
	 * @throws ExpressionConfigException 
	 * @see IGeneralFunction#getVariant(RuntimeDataType[])
	 */
	@Override
	public IGeneralFunctionVariant getVariant(RuntimeDataType theTypes[]) throws ExpressionConfigException {
		// When two variants accept the same types, the one passed earlier to the constructor wins.
		for (int i = 0; i < variants.length; i++)
			if (variants[i].supportsInput(theTypes))
				return variants[i];
		// With an empty variants array, every lookup ends here.
		throw new ExpressionConfigException("tasks.expressions.functions.unknownFunctionVariant", name, ArrayUtil.toString(theTypes));
	}

	/**
	 * @see IGeneralFunction#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @see IGeneralFunction#getVariants()
	 */
	@Override
	public IFunctionVariantInfo[] getVariants() {
		return variants;
	}

}
