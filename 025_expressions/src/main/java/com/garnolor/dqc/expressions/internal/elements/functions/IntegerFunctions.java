/*
 * Defines the toInteger, toLong, ceiling, longCeiling, floor, longFloor and abs expression
 * functions. Each is a FunctionBase with one FunctionVariantBase per accepted argument type, so
 * the argument's DataTypeEnum picks the evaluate that runs. The casts show how values arrive:
 * INTEGER as Integer, LONG as BigInteger and FLOAT as BigDecimal. The conversions share the
 * helpers roundDec2Int and bigInt2Int, and registerAll publishes everything in FunctionRegistry.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.NumberUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.compile.FunctionRegistry;
import com.garnolor.dqc.expressions.model.util.IGeneralFunction;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Conversion functions for integers
 */
public class IntegerFunctions {

	/**
	 * Parameter name passed as the last constructor argument of every variant below, so each
	 * function's single argument carries the same name.
	 */
	private static final String EXPR_VAL = "expr";

	/** Convert to an integer */
	public static final IGeneralFunction TO_INTEGER = new FunctionBase("toInteger", new FunctionVariantBase[] {
			new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING}, DataTypeEnum.INTEGER, EXPR_VAL) {
				// Surrounding whitespace is removed first, and a null result from trimToNull
				// yields null. Text that Integer cannot parse, such as "3.5" or "99999999999",
				// throws in the constructor and is also turned into null.
				public Object evaluate(Object[] args) {
					String s = StringUtil.trimToNull((String) args[0]);
					if (s == null)
						return null;
					try {
						return new Integer(s);
					} catch (Exception e) {
						return null;
					}
				}
			}, 
			new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.INTEGER}, DataTypeEnum.INTEGER, EXPR_VAL) {
				// The argument is already an integer, so it is returned unchanged, null included.
				public Object evaluate(Object[] args) {
					return args[0];
				}
			},
			new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.LONG}, DataTypeEnum.INTEGER, EXPR_VAL) {
				// bigInt2Int returns null for any long that does not fit in an int, rather than
				// truncating it.
				public Object evaluate(Object[] args) {
					if (args[0] == null)
						return null;
					return bigInt2Int((BigInteger) args[0]);
				}
			}, 
			new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.FLOAT}, DataTypeEnum.INTEGER, EXPR_VAL) {
				// Rounds half up before the int range check, so 2.5 gives 3 and -2.5 gives -3,
				// while a float beyond int range gives null.
				public Object evaluate(Object[] args) {
					if (args[0] == null)
						return null;
					return bigInt2Int(roundDec2Int((BigDecimal) args[0]));
				}
			}
			}
	);

	/** Convert to a long */
	public static final IGeneralFunction TO_LONG = new FunctionBase("toLong", new FunctionVariantBase[] {
			new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING}, DataTypeEnum.LONG, EXPR_VAL) {
				// Parsed as a BigInteger, the form used for LONG values; text that cannot be
				// parsed, such as "12a", gives null instead of an error.
				public Object evaluate(Object[] args) {
					String s = StringUtil.trimToNull((String) args[0]);
					if (s == null)
						return null;
					try {
						return new BigInteger(s);
					} catch (Exception e) {
						return null;
					}
				}
			}, 
			new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.INTEGER}, DataTypeEnum.LONG, EXPR_VAL) {
				public Object evaluate(Object[] args) {
					if (args[0] == null)
						return null;
					return BigInteger.valueOf(((Integer) args[0]).intValue());
				}
			}, 
			new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.LONG}, DataTypeEnum.LONG, EXPR_VAL) {
				public Object evaluate(Object[] args) {
					return args[0];
				}
			},
			new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.FLOAT}, DataTypeEnum.LONG, EXPR_VAL) {
				public Object evaluate(Object[] args) {
					if (args[0] == null)
						return null;
					// Same half-up rounding as toInteger, but with no int range check, because the
					// BigInteger result holds any magnitude.
					return roundDec2Int((BigDecimal) args[0]);
				}
			}
			}
	);

	/**
	 * First passes the decimal through NumberUtil.roundDecimal at the scale from
	 * NumberUtil.getDoubleScale(), then rounds to scale 0 with HALF_UP. At scale 0 the unscaled
	 * value is the integer itself, e.g. 7.5 becomes 8.
	 */
	private static BigInteger roundDec2Int(BigDecimal val) {
		return NumberUtil.roundDecimal(val, NumberUtil.getDoubleScale()).setScale(0,
				BigDecimal.ROUND_HALF_UP).unscaledValue();
	}

	/**
	 * bitLength leaves out the sign bit, so a value under 32 bits fits an int. -2147483648 has
	 * bitLength 31 and is kept, while 2147483648 has bitLength 32 and yields null. Callers must
	 * pass a non-null value.
	 */
	private static Integer bigInt2Int(BigInteger val) {
		if (val.bitLength() < Integer.SIZE) {
			return val.intValue();
		} else
			return null;
	}	
	
	/**
	 * Round up to Integer
	 */
	public static final IGeneralFunction CEILING = new FunctionBase("ceiling", new FunctionVariantBase[] {
			new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.FLOAT}, DataTypeEnum.INTEGER, EXPR_VAL) {
				public Object evaluate(Object[] args) {
					if (args[0] == null)
						return null;
					// ROUND_CEILING moves toward positive infinity: 2.1 becomes 3 and -2.1 becomes
					// -2.
					BigDecimal bd = ((BigDecimal)args[0]).setScale(0, BigDecimal.ROUND_CEILING);
					return bd.intValue();
				}
			}
			}
	);

	/**
	 * Round up to Long
	 */
	public static final IGeneralFunction LCEILING = new FunctionBase("longCeiling", new FunctionVariantBase[] {
			new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.FLOAT}, DataTypeEnum.LONG, EXPR_VAL) {
				public Object evaluate(Object[] args) {
					if (args[0] == null)
						return null;
					// Same rounding as ceiling, but the result stays a BigInteger and is not
					// limited to int range.
					BigDecimal bd = ((BigDecimal)args[0]).setScale(0, BigDecimal.ROUND_CEILING);					 
					return bd.toBigInteger();
				}
			}
			}
	);

	/**
	 * Round down to Integer
	 */
	public static final IGeneralFunction FLOOR = new FunctionBase("floor", new FunctionVariantBase[] {
			new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.FLOAT}, DataTypeEnum.INTEGER, EXPR_VAL) {
				public Object evaluate(Object[] args) {
					if (args[0] == null)
						return null;
					// ROUND_FLOOR moves toward negative infinity: 2.9 becomes 2 and -2.1 becomes
					// -3.
					BigDecimal bd = ((BigDecimal)args[0]).setScale(0, BigDecimal.ROUND_FLOOR);					 
					return bd.intValue();
				}
			}
			}
	);

	/**
	 * Round down to Long
	 */
	public static final IGeneralFunction LFLOOR = new FunctionBase("longFloor", new FunctionVariantBase[] {
			new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.FLOAT}, DataTypeEnum.LONG, EXPR_VAL) {
				public Object evaluate(Object[] args) {
					if (args[0] == null)
						return null;
					BigDecimal bd = ((BigDecimal)args[0]).setScale(0, BigDecimal.ROUND_FLOOR);
					return bd.toBigInteger();
				}
			}
			}
	);
	
	/** Compute absolute value */
	public static final IGeneralFunction ABSOLUTE_VALUE = new FunctionBase("abs", new FunctionVariantBase[] {
			new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.INTEGER}, DataTypeEnum.INTEGER, EXPR_VAL) {
				public Object evaluate(Object[] args) {
					if (args[0] == null)
						return null;					
					Integer in = (Integer) args[0];
					// Zero also takes the negating branch, which still yields 0.
					if (in <= 0) {
						return new Integer(-1 * in.intValue());
					} else {
						return new Integer(in.intValue());
					}
				}
			}, 
			new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.LONG}, DataTypeEnum.LONG, EXPR_VAL) {
				public Object evaluate(Object[] args) {
					if (args[0] == null)
						return null;					
					BigInteger bd = (BigInteger)args[0]; 
					return bd.abs();
				}
			},
			new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.FLOAT}, DataTypeEnum.FLOAT, EXPR_VAL) {
				public Object evaluate(Object[] args) {
					if (args[0] == null)
						return null;
					BigDecimal bd = ((BigDecimal)args[0]);					
					return bd.abs();
				}
			}
			}
	);	

	/**
	 * Must run before these functions can be found through FunctionRegistry. Ceiling and
	 * longCeiling are each registered twice: under their own name and under "ceil" or "longCeil",
	 * all with the "math" alias. toInteger and toLong are registered without an alias.
	 */
	public static void registerAll() {
		FunctionRegistry.registerDefault(TO_INTEGER);
		FunctionRegistry.registerDefault(TO_LONG);
		FunctionRegistry.registerDefaultWithAlias(CEILING, "math");
		FunctionRegistry.registerDefaultWithAlias("ceil", CEILING, "math");
		FunctionRegistry.registerDefaultWithAlias(FLOOR, "math");
		FunctionRegistry.registerDefaultWithAlias(LCEILING, "math");
		FunctionRegistry.registerDefaultWithAlias("longCeil", LCEILING, "math");
		FunctionRegistry.registerDefaultWithAlias(LFLOOR, "math");
		FunctionRegistry.registerDefaultWithAlias(ABSOLUTE_VALUE, "math");
	}
}
