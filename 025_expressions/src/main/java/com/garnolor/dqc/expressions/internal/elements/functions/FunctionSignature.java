package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.model.util.IFunctionArgumentInfo;
import com.garnolor.dqc.expressions.model.util.IFunctionVariantInfo;

/**
 * Function variant description class
 */
public class FunctionSignature implements IFunctionVariantInfo {

	private final IFunctionArgumentInfo[] arguments;
	/**
	 * When true, the signature accepts a variable number of arguments beyond those listed.
	 */
	private final boolean hasEllipsis;
	private final DataTypeEnum returnType;

	/**
	 * constructor
	 * 
	 * @param returnType
	 *            return type
	 * @param arguments
	 *            arguments description
	 * @param hasEllipsis
	 *            whether the signature supports variable number of arguments
	 */
	public FunctionSignature(DataTypeEnum returnType, IFunctionArgumentInfo[] arguments, boolean hasEllipsis) {
		super();
		// The arguments array is stored and returned as given, without a copy.
		this.arguments = arguments;
		this.hasEllipsis = hasEllipsis;
		this.returnType = returnType;
	}

	@Override
	public IFunctionArgumentInfo[] getArguments() {
		return arguments;
	}

	@Override
	public boolean hasEllipsis() {
		return hasEllipsis;
	}

	@Override
	public DataTypeEnum getReturnType() {
		return returnType;
	}

}
