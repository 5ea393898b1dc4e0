package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IFunctionArgumentInfo;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctionVariant;

/**
 * Base class for function variant
 */
public abstract class FunctionVariantBase implements IGeneralFunctionVariant {

	private final DataTypeEnum returnType;
	/**
	 * Stored as passed and returned by getArgTypes for any input types.
	 */
	private final DataTypeEnum[] types;
	private final IFunctionArgumentInfo[] arguments;

	/**
	 * Constructor
	 * 
	 * @param types
	 *            describes types of function arguments
	 * @param returnType
	 *            return type
	 * @param argNames
	 *            argument names
	 */
	public FunctionVariantBase(DataTypeEnum[] types, DataTypeEnum returnType, String argNames) {
		this.returnType = returnType;
		this.types = types;
		this.arguments = ExpressionUtil.createSignatureArguments(types, argNames);
	}

	/**
	 * Constructor
	 * 
	 * @param types
	 *            describes types of function arguments
	 * @param returnType
	 *            return type
	 */
	public FunctionVariantBase(DataTypeEnum types[], DataTypeEnum returnType) {
		// A null argNames string is passed to ExpressionUtil to build argument descriptions
		// without given names.
		this(types, returnType, null);
	}

	/**
	 * @see IGeneralFunctionVariant#getArgTypes(RuntimeDataType[])
	 */
	@Override
	public DataTypeEnum[] getArgTypes(RuntimeDataType theTypes[]) {
		return types;
	}

	/**
	 * @see IGeneralFunctionVariant#getArguments()
	 */
	@Override
	public IFunctionArgumentInfo[] getArguments() {
		return arguments;
	}

	/**
	 * @see com.garnolor.dqc.expressions.model.util.IFunctionVariantInfo#hasEllipsis()
	 */
	@Override
	public boolean hasEllipsis() {
		// Subclasses always describe a fixed number of arguments unless they override this.
		return false;
	}

	/**
	 * @see IGeneralFunctionVariant#getReturnType()
	 */
	@Override
	public DataTypeEnum getReturnType() {
		return returnType;
	}

}
