package com.garnolor.dqc.expressions.model.util;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.NumberUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.expressions.internal.elements.functions.FunctionArgument;
import com.garnolor.dqc.expressions.internal.elements.functions.FunctionSignature;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.AbstractExpressionInstance;
import com.garnolor.dqc.expressions.model.elements.Literal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Function;

/**
 * Utility class used for Expression processing.
 * 
 */
public class ExpressionUtil {
	private static final String STR_ELLIPSIS = "...";

	/** Returns root of the expression tree. */
	public static IGeneralExpression getRootExpression(IGeneralExpression exp) {
		// A one-element array lets the anonymous visitor store the result, since captured locals
		// must be effectively final.
		final IGeneralExpression[] resultA = new IGeneralExpression[1];

		IExpressionTreeVisitor visitor = new IExpressionTreeVisitor() {
			private int level = 0;

			@Override
			public void visitPreorder(IGeneralExpression expression) {
				// Only the first preorder call at depth zero is recorded, so the result is the
				// node the traversal started from.
				if (level == 0) {
					resultA[0] = expression;
				}
				level++;
			}

			@Override
			public void visitPostorder(IGeneralExpression expression) {
				level--;
			}
		};

		exp.acceptVisitor(visitor);
		return resultA[0];
	}

	/**
	 * Compares two objects. It tries to find converter method from one type to the other and then evaluate this
	 * converter. Finally it uses equals method.
	 * 
	 * @param o1
	 *            argument 1
	 * @param o2
	 *            argument 2
	 * @return true if they are equal
	 */
	public static boolean equals(Object o1, Object o2) {
		// o1 and o2 must not be null. A converter from o1's type is tried first; if neither
		// direction converts, the values count as unequal.
		Function<Object, Object> conv1 = CastUtil.getConvertor(o1.getClass(), o2.getClass());
		Function<Object, Object> conv2 = CastUtil.getConvertor(o2.getClass(), o1.getClass());

		if (conv1 != null) {
			return safeEquals(conv1.apply(o1), o2);
		} else if (conv2 != null) {
			return safeEquals(conv2.apply(o2), o1);
		}
		return false;
	}

	/**
	 * Safe equals for {@link BigDecimal} cannot be used {@link BigDecimal#equals} because of precision, i.e. 12 !=
	 * 12.00.
	 * 
	 * @param o1
	 *            arg 1
	 * @param o2
	 *            arg 2
	 * @return true if equals
	 */
	private static boolean safeEquals(Object o1, Object o2) {
		if (o1 instanceof BigDecimal && o2 instanceof BigDecimal) {
			return NumberUtil.compareDecimal((BigDecimal) o1, (BigDecimal) o2) == 0;
		}
		return o1.equals(o2);
	}

	/** Returns true if the specified string is empty (null or no chars). */
	public static boolean isEmpty(String val) {
		return (val == null) || (val.length() == 0);
	}

	/**
	 * Creates signature information.
	 * 
	 * @param retTypeName
	 *            return type of function
	 * @param argsSpec
	 *            specification of argument list, f.e. "INT index, VARCHAR name"
	 * @return newly created signature
	 */
	public static IFunctionVariantInfo createSignature(String retTypeName, String argsSpec) {
		DataTypeEnum retType = getColumnType(retTypeName);

		argsSpec = StringUtil.trimToNull(argsSpec);
		if (argsSpec == null) {
			return new FunctionSignature(retType, new FunctionArgument[0], false);
		}

		String[] args = StringUtil.split(argsSpec, ',');
		boolean ellipsis = false;
		int count = args.length;
		if (count > 0) {
			// A trailing "..." marks a variable argument list and is not turned into an argument
			// itself.
			if (STR_ELLIPSIS.equals(StringUtil.trimToNull(args[count - 1]))) {
				ellipsis = true;
				--count;
			}
		}

		FunctionArgument[] fargs = new FunctionArgument[count];

		for (int i = 0; i < count; ++i) {
			// An empty entry such as "INT a,,INT b" yields a null argText, and indexOf then
			// throws.
			String argText = StringUtil.trimToNull(args[i]);

			DataTypeEnum type;
			String name;

			// "INT index" splits at the first space into type INT and name index; a single word
			// becomes the name with type ANY.
			int spacePos = argText.indexOf(' ');
			if (spacePos >= 0) {
				// An unknown type name gives a null type here, not an error.
				type = getColumnType(argText.substring(0, spacePos));
				name = StringUtil.trimToNull(argText.substring(spacePos + 1));
			} else {
				type = DataTypeEnum.ANY;
				name = argText;
			}

			fargs[i] = new FunctionArgument(name, type);
		}

		return new FunctionSignature(retType, fargs, ellipsis);
	}

	/**
	 * Creates signatures from argument specification which can have optional arguments, i.e. "abc[, def[, ghi]]" would
	 * generate three variants "abc", "abc, def", "abc, def, ghi". Blank argument spec generates at least one signature.
	 * 
	 * @param retTypeName
	 *            type of return value
	 * @param argsSpec
	 *            argument specification
	 * @return collection of generated function signatures
	 */
	public static Collection<IFunctionVariantInfo> createSignatures(String retTypeName, String argsSpec) {
		Collection<IFunctionVariantInfo> out = new ArrayList<IFunctionVariantInfo>();
		collectSignatures(retTypeName, argsSpec, out);
		return out;
	}

	/**
	 * Generates signatures from possibly optional signature specification and adds them to the output collection.
	 * 
	 * @param retTypeName
	 *            return type
	 * @param argsSpec
	 *            argument specification, i.e. "abc[, def[, ghi]]"
	 * @param out
	 *            output collection
	 */
	private static void collectSignatures(String retTypeName, String argsSpec, Collection<IFunctionVariantInfo> out) {
		// For "a[, b[, c]]" the outermost bracket is found, then each branch recurses, giving "a",
		// "a, b", "a, b, c" in that order.
		int openPos = argsSpec.indexOf('[');
		if (openPos >= 0) {
			int depth = 1;
			int closePos;

			for (closePos = openPos + 1; closePos < argsSpec.length(); closePos++) {
				char ch = argsSpec.charAt(closePos);
				if (ch == '[') {
					depth++;
				} else if (ch == ']') {
					--depth;
					if (depth == 0) {
						break;
					}
				}
			}

			// An unbalanced "[" produces no signature at all for this spec.
			if (depth == 0) {
				// signature without optional
				collectSignatures(retTypeName, argsSpec.substring(0, openPos) + argsSpec.substring(closePos + 1), out);
				// signature with optional
				collectSignatures(retTypeName, argsSpec.substring(0, openPos) + argsSpec.substring(openPos + 1, closePos)
						+ argsSpec.substring(closePos + 1), out);
			}
			return;
		}
		out.add(createSignature(retTypeName, argsSpec));
	}

	/**
	 * Creates signature arguments
	 * 
	 * @param types
	 *            array of argument types
	 * @param names
	 *            argument names
	 * @return array of arguments
	 */
	public static IFunctionArgumentInfo[] createSignatureArguments(DataTypeEnum[] types, String names) {
		// parse argument names
		names = StringUtil.trimToNull(names);
		if (names == null) {
			names = "";
		}
		String[] args = StringUtil.split(names, ',');
		int n = args.length;
		// create all arguments
		IFunctionArgumentInfo[] out = new IFunctionArgumentInfo[types.length];
		// Missing or blank names are filled in: one argument gets "arg", otherwise "arg_1",
		// "arg_2" by position.
		for (int i = 0; i < (out.length); ++i) {
			String name = null;
			if (i < n) {
				name = StringUtil.trimToNull(args[i]);
			}
			if (name == null) {
				// guess name when is missing
				if (out.length == 1) {
					name = "arg";
				} else {
					name = "arg_" + (i + 1);
				}
			}
			out[i] = new FunctionArgument(name, types[i]);
		}
		return out;
	}

	/**
	 * Creates signature arguments
	 * 
	 * @param types
	 *            array of argument types
	 * @return array of arguments
	 */
	public static IFunctionArgumentInfo[] createSignatureArguments(DataTypeEnum[] types) {
		// A single argument gets "arg_1" here, unlike the named overload, which uses "arg"; ap is
		// never 0 inside the loop.
		int ap = (types.length == 0) ? 0 : 1;
		IFunctionArgumentInfo[] out = new IFunctionArgumentInfo[types.length];
		for (int i = 0; i < out.length; i++) {
			out[i] = new FunctionArgument((ap == 0 ? "arg" : ("arg_" + ap)), types[i]);
			ap++;
		}
		return out;
	}

	/**
	 * Converts type name to data type.
	 * 
	 * @param s
	 *            name of type or null/empty for "any" type
	 * @return data type or null if the name is unknown
	 */
	public static DataTypeEnum getColumnType(String s) {
		// An empty or null name means ANY, while an unknown name gives null.
		if ((s == null) || (s.length() == 0)) {
			return DataTypeEnum.ANY;
		}

		// "INT[]" parses "INT" and maps it to its array type; an unknown element type gives null.
		if (s.endsWith("[]")) {
			DataTypeEnum dte = DataTypeEnum.parse(s.substring(0, s.length() - 2));
			return dte == null ? null : dte.getArrayType();
		}

		return DataTypeEnum.parse(s);
	}

	/**
	 * Gets types of expressions.
	 * 
	 * @param exprs
	 *            input expressions
	 * @return array with types of the expressions
	 */
	public static DataTypeEnum[] getExprTypes(IGeneralExpression[] exprs) {
		DataTypeEnum[] out = new DataTypeEnum[exprs.length];

		for (int i = 0; i < out.length; i++) {
			out[i] = exprs[i].getType().toEnum();
		}

		return out;
	}

	/**
	 * Gets runtime data types of expressions.
	 * 
	 * @param exprs
	 *            input expressions
	 * @return array with runtime data types of the expressions
	 */
	public static RuntimeDataType[] getExprRuntimeTypes(IGeneralExpression[] exprs) {
		RuntimeDataType[] out = new RuntimeDataType[exprs.length];

		for (int i = 0; i < out.length; i++) {
			out[i] = exprs[i].getType();
		}

		return out;
	}

	/**
	 * Creates a literal expression from the generic expression.
	 * 
	 * @param arg
	 *            input expression
	 * @return evaluated input expression
	 */
	public static Literal createLiteral(IGeneralExpression arg) {
		return createLiteral(arg, arg.getType());
	}

	/**
	 * Creates a literal expression from the generic expression with the defined output type.
	 * 
	 * @param arg
	 *            input expression
	 * @param returnType
	 *            type of the result
	 * @return evaluated input expression
	 */
	public static Literal createLiteral(IGeneralExpression arg, RuntimeDataType returnType) {
		// The expression is evaluated once with empty contexts, so it must not depend on record
		// data or variables.
		IGeneralExpression.IGeneralExpressionInstance inst = arg.createInstance(IExpressionExecutionContext.EMPTY);
		return new Literal(getLiteralValue(inst), returnType);
	}

	/**
	 * Creates instance for a literal expression.
	 * 
	 * @param literal
	 *            literal
	 * @return instance of the literal expression
	 */
	public static IGeneralExpression.IGeneralExpressionInstance createLiteralInstance(Literal literal) {
		return literal.createInstance(IExpressionExecutionContext.EMPTY);
	}

	/**
	 * Gets value of a literal expression.
	 * 
	 * @param inst
	 *            instance of a literal expression
	 * @return value of the literal
	 */
	public static Object getLiteralValue(IGeneralExpression.IGeneralExpressionInstance inst) {
		return inst.evaluate(new IObject[0], IExpressionEvaluationContext.EMPTY);
	}

	/**
	 * Gets value of a {@link Literal} expression.
	 * 
	 * @param exp
	 *            expression on the input, must be a {@link Literal}
	 * @return value of the {@link Literal} expression
	 */
	public static <T> T getLiteralValue(IGeneralExpression exp) {
		// Throws ClassCastException if exp is not a Literal; the generic cast is unchecked.
		return (T) ((Literal) exp).getValue();
	}

	/**
	 * Reads optional constant argument from the input list of expressions.
	 * 
	 * @param args
	 *            input expression arguments
	 * @param pos
	 *            position pointer into {@code args}
	 * @param type
	 *            expected constant type
	 * @param dft
	 *            default value (if expression not available)
	 * @return constant value, default value or null
	 */
	public static <T> T getOptionalConstantArgument(IGeneralExpression[] args, int[] pos, DataTypeEnum type, T dft) {
		// pos is advanced only when a literal of the exact type is consumed, so several optional
		// constants can be read in a row.
		if (pos[0] >= args.length) {
			return dft;
		}
		IGeneralExpression exp = args[pos[0]];
		if ((exp.getType().toEnum() == type) && (exp instanceof Literal)) {
			pos[0]++;
			return (T) ((Literal) exp).getValue();
		}
		return dft;
	}

	/**
	 * Wraps argument value to internal expression instance. This wrapper caches value so repetitive calls of
	 * evaluate() will not result into evaluation of original expression.
	 * 
	 * @param arg
	 *            original argument
	 * @param rec
	 *            input record
	 * @param evalContext
	 *            argument for evaluation of expression
	 * @return new instance holding the evaluated value
	 */
	public static IGeneralExpression.IGeneralExpressionInstance wrapArgumentValue(IGeneralExpression.IGeneralExpressionInstance arg,
			IObject[] rec, IExpressionEvaluationContext evalContext) {

		// The argument is evaluated once, here; later evaluate calls return that value whatever
		// record or context they get.
		return new ArgumentValueWrapper(arg.evaluate(rec, evalContext));
	}

	/** @see #wrapArgumentValue */
	public static IGeneralExpression.IGeneralExpressionInstance[] wrapArgumentValues(IGeneralExpression.IGeneralExpressionInstance[] args,
			IObject[] rec, IExpressionEvaluationContext evalContext) {

		IGeneralExpression.IGeneralExpressionInstance[] out = new IGeneralExpression.IGeneralExpressionInstance[args.length];
		for (int i = 0; i < out.length; i++) {
			out[i] = wrapArgumentValue(args[i], rec, evalContext);
		}

		return out;
	}

	/** Internal class to wrap value of argument instances */
	private static class ArgumentValueWrapper extends AbstractExpressionInstance {
		private final Object value;

		private ArgumentValueWrapper(Object value) {
			this.value = value;
		}

		/**
		 * There are no children to visit, as the wrapper holds only a value.
		 */
		@Override
		public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
		}

		@Override
		public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
			return value;
		}
	}
}
