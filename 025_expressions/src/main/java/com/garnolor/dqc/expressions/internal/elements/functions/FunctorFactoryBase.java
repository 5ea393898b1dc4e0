package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IFunctionVariantInfo;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctorFactory;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Base class for expression functors, i.e. functions which supports constant expressions optimization, e.g. their value can be precalculated, if arguments are
 * literals
 */
public abstract class FunctorFactoryBase implements IGeneralFunctorFactory {
	private final String name;

	/**
	 * Signatures are kept in the order they were added; getVariants returns them in that order.
	 */
	private final Collection<IFunctionVariantInfo> signatures = new ArrayList<>();

	/**
	 * constructor
	 * 
	 * @param name
	 *            function name
	 */
	protected FunctorFactoryBase(String name) {
		super();
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * @see IGeneralFunctorFactory#getVariants()
	 */
	@Override
	public IFunctionVariantInfo[] getVariants() {
		// Returns a new array on each call, so callers cannot alter the stored list.
		return signatures.toArray(new IFunctionVariantInfo[signatures.size()]);
	}

	/**
	 * Checks lists of arguments
	 * 
	 * @param args
	 *            actual argumnts
	 * @param types
	 *            expected types
	 * @return true, if arguments match
	 */
	protected boolean checkArgumentTypes(IGeneralExpression[] args, DataTypeEnum[] types) {
		DataTypeEnum[] cts = extractTypes(args);
		// Arity must match exactly; this check knows no optional or variable arguments.
		if (cts.length != types.length)
			return false;
		for (int i = 0; i < cts.length; i++)
			if (!CastUtil.isConvertable(cts[i], types[i]))
				return false;
		return true;
	}

	/**
	 * Extracts data types from expressions
	 * 
	 * @param expressions
	 *            expressions
	 * @return types
	 */
	protected DataTypeEnum[] extractTypes(IGeneralExpression[] expressions) {
		DataTypeEnum[] cts = new DataTypeEnum[expressions.length];
		for (int i = 0; i < cts.length; i++)
			cts[i] = expressions[i].getType().toEnum();
		return cts;
	}

	/**
	 * Adds a signature for the function
	 * 
	 * @param ret
	 *            return signature
	 * @param args
	 *            arguments signature
	 */
	protected void addSignature(String ret, String args) {
		// One description can yield several signatures, all of which are added.
		signatures.addAll(ExpressionUtil.createSignatures(ret, args));
	}

}
