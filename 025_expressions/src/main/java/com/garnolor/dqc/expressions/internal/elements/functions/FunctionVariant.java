/*
 * Wraps a Java lambda as one function variant. The constructor builds the signature from a
 * return-type string and an argument-description string via ExpressionUtil.createSignature.
 * evaluate passes the argument values straight to the lambda.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IFunctionArgumentInfo;
import com.garnolor.dqc.expressions.model.util.IFunctionVariantInfo;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctionVariant;

import java.util.function.Function;

/**
 * Function variant with a simple java evaluator
 */
public class FunctionVariant implements IGeneralFunctionVariant {
	private final IFunctionVariantInfo info;
	private final Function<Object[], Object> evaluator;
	private final DataTypeEnum[] argTypes;

	/**
	 * constructor
	 * 
	 * @param retType
	 *            return type
	 * @param argsStr
	 *            arguments description
	 * @param evaluator
	 *            function evaluator
	 */
	public FunctionVariant(String retType, String argsStr, Function<Object[], Object> evaluator) {
		super();
		this.info = ExpressionUtil.createSignature(retType, argsStr);
		this.evaluator = evaluator;
		// The declared argument types are copied out once here, so getArgTypes does not rebuild
		// them on each call.
		IFunctionArgumentInfo[] ais = info.getArguments();
		argTypes = new DataTypeEnum[ais.length];
		for (int i = 0; i < ais.length; i++)
			argTypes[i] = ais[i].getType();
	}

	@Override
	public DataTypeEnum getReturnType() {
		return info.getReturnType();
	}

	@Override
	public IFunctionArgumentInfo[] getArguments() {
		return info.getArguments();
	}

	@Override
	public boolean hasEllipsis() {
		return info.hasEllipsis();
	}

	@Override
	public DataTypeEnum[] getArgTypes(RuntimeDataType[] theTypes) {
		// The runtime types are ignored: every call gets the same declared types.
		return argTypes;
	}

	@Override
	public Object evaluate(Object[] values) {
		// The values array is passed unchanged; this method does no casting or null checks of its
		// own.
		return evaluator.apply(values);
	}

}
