/*
 * Defines the built-in binary operators as shared constants, each pairing a display name with an
 * ordered array of variants chosen by operand type. At setup a caller asks findVariant for the
 * variant matching the static left and right types. The first variant whose supportsInput accepts
 * them wins, so array order settles overlaps. At run time the chosen variant's evaluate pulls
 * values from both operand expression instances and casts them to Integer, BigInteger for LONG,
 * BigDecimal for FLOAT, String or Boolean. Null operands usually give null, but the logical
 * operators and is/is not apply their own null rules.
 */
package com.garnolor.dqc.expressions.internal.elements.operators;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.NumberUtil;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression.IGeneralExpressionInstance;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Binary operator base class. Defines operator name and operator variants.
 * 
 * 
 */
public class BinaryOperator {
    /**
     * Base number of fractional digits for FLOAT division, read once from NumberUtil when the
     * class loads; DIV adds the divisor's precision to it.
     */
    private static final int SCALE = NumberUtil.getDoubleScale();

    /**
     * Matches only when both types given to findVariant are null; all its types are null and
     * evaluate returns null without evaluating either side. It sits first in the arithmetic and
     * equality operators so that case is taken before any typed variant.
     */
    private static final IBinaryOperatorVariant NULL_VARIANT = new IBinaryOperatorVariant() {
        @Override
        public DataTypeEnum getLeftType() {
            return null;
        }

        @Override
        public DataTypeEnum getRightType() {
            return null;
        }

        @Override
        public DataTypeEnum getResultType() {
            return null;
        }

        @Override
        public boolean supportsInput(DataTypeEnum left, DataTypeEnum right) {
            return left == null && right == null;
        }

        @Override
        public Object evaluate(IGeneralExpressionInstance left, IGeneralExpressionInstance right, IObject[] recs, IExpressionEvaluationContext evaluationContext) {
            return null;
        }
    };

    /**
     * Three-valued AND: a false left returns FALSE without evaluating the right, and a true left
     * returns the right value unchanged, which may be null. A null left gives FALSE only when the
     * right is FALSE, otherwise null. Example: null and false gives FALSE; null and true gives
     * null.
     */
    public static final BinaryOperator AND = new BinaryOperator("and", new IBinaryOperatorVariant[]{new SimpleBinaryOperatorVariantBase(
            DataTypeEnum.BOOLEAN, DataTypeEnum.BOOLEAN, DataTypeEnum.BOOLEAN) {
        @Override
        public Object evaluate(IGeneralExpressionInstance left, IGeneralExpressionInstance right, IObject[] recs, IExpressionEvaluationContext evaluationContext) {
            Boolean lval = (Boolean) left.evaluate(recs, evaluationContext);

            if (lval == null) {
                Boolean rval = (Boolean) right.evaluate(recs, evaluationContext);

                return ((rval == null) || rval) ? null : Boolean.FALSE;
            } else if (!lval) return Boolean.FALSE;

            // The left is TRUE here, so the result is exactly the right operand's value.
            return right.evaluate(recs, evaluationContext);
        }
    }});

    /**
     * Mirror of AND: a true left returns TRUE without evaluating the right, and a false left
     * passes the right value through. A null left gives TRUE only when the right is TRUE. Example:
     * null or true gives TRUE; null or false gives null.
     */
    public static final BinaryOperator OR = new BinaryOperator("or", new IBinaryOperatorVariant[]{new SimpleBinaryOperatorVariantBase(
            DataTypeEnum.BOOLEAN, DataTypeEnum.BOOLEAN, DataTypeEnum.BOOLEAN) {
        @Override
        public Object evaluate(IGeneralExpressionInstance left, IGeneralExpressionInstance right, IObject[] recs, IExpressionEvaluationContext evaluationContext) {
            Boolean lval = (Boolean) left.evaluate(recs, evaluationContext);

            if (lval == null) {
                Boolean rval = (Boolean) right.evaluate(recs, evaluationContext);

                return ((rval == null) || !rval) ? null : Boolean.TRUE;
            } else if (lval) return Boolean.TRUE;

            return right.evaluate(recs, evaluationContext);
        }
    }});

    /**
     * Null on either side gives null, and a null left skips evaluating the right; otherwise it is
     * Boolean exclusive or, e.g. true xor false gives TRUE.
     */
    public static final BinaryOperator XOR = new BinaryOperator("xor", new IBinaryOperatorVariant[]{new SimpleBinaryOperatorVariantBase(
            DataTypeEnum.BOOLEAN, DataTypeEnum.BOOLEAN, DataTypeEnum.BOOLEAN) {
        @Override
        public Object evaluate(IGeneralExpressionInstance left, IGeneralExpressionInstance right, IObject[] recs, IExpressionEvaluationContext evaluationContext) {
            Boolean lval = (Boolean) left.evaluate(recs, evaluationContext);

            if (lval == null) return null;

            Boolean rval = (Boolean) right.evaluate(recs, evaluationContext);

            if (rval == null) return null;

            return lval ^ rval;
        }
    }});

    /**
     * String equality shared by IS and EQ (eq true) and by IS_NOT and NEQ (eq false). Values that
     * ExpressionUtil.isEmpty accepts count as equal to each other and unequal to any other string,
     * so the result is TRUE or FALSE, never null.
     */
    private static class StringEquality extends UnsafeRelationalOperatorVariantBase {
        private static final IBinaryOperatorVariant EQ = new StringEquality(true);

        private static final IBinaryOperatorVariant NEQ = new StringEquality(false);

        private final boolean eq;

        private StringEquality(boolean eq) {
            super(DataTypeEnum.STRING);

            this.eq = eq;
        }

        @Override
        public Object evaluate(IGeneralExpressionInstance left, IGeneralExpressionInstance right, IObject[] recs, IExpressionEvaluationContext evaluationContext) {
            String lval = (String) left.evaluate(recs, evaluationContext);
            String rval = (String) right.evaluate(recs, evaluationContext);

            // With eq true, empty vs empty gives TRUE and empty vs "a" gives FALSE; with eq false
            // both answers flip.
            if (ExpressionUtil.isEmpty(lval)) return ExpressionUtil.isEmpty(rval) == eq ? Boolean.TRUE : Boolean.FALSE;
            else if (ExpressionUtil.isEmpty(rval)) return eq ? Boolean.FALSE : Boolean.TRUE;

            // Both sides passed the emptiness checks, so equals compares them by content,
            // case-sensitively.
            return lval.equals(rval) == eq ? Boolean.TRUE : Boolean.FALSE;
        }
    }

    /**
     * String operands reach StringEquality.EQ first because findVariant takes the first match. The
     * general variant treats two nulls as TRUE and one null as FALSE, so "is" never yields null;
     * otherwise it defers to ExpressionUtil.equals.
     */
    public static final BinaryOperator IS = new BinaryOperator("is", new IBinaryOperatorVariant[]{StringEquality.EQ, new UnsafeRelationalOperatorVariantBase(null) {
        @Override
        public Object evaluate(IGeneralExpressionInstance left, IGeneralExpressionInstance right, IObject[] recs, IExpressionEvaluationContext evaluationContext) {
            Object lval = left.evaluate(recs, evaluationContext);
            Object rval = right.evaluate(recs, evaluationContext);

            if (lval == null && rval == null) return Boolean.TRUE;
            else if (lval == null || rval == null) return Boolean.FALSE;

            return ExpressionUtil.equals(lval, rval) ? Boolean.TRUE : Boolean.FALSE;
        }
    }});

    /**
     * Negation of IS: two nulls give FALSE, exactly one null gives TRUE, and otherwise it is the
     * inverse of ExpressionUtil.equals.
     */
    public static final BinaryOperator IS_NOT = new BinaryOperator("is not", new IBinaryOperatorVariant[]{StringEquality.NEQ, new UnsafeRelationalOperatorVariantBase(null) {
        @Override
        public Object evaluate(IGeneralExpressionInstance left, IGeneralExpressionInstance right, IObject[] recs, IExpressionEvaluationContext evaluationContext) {
            Object lval = left.evaluate(recs, evaluationContext);
            Object rval = right.evaluate(recs, evaluationContext);

            if (lval == null && rval == null) return Boolean.FALSE;
            else if (lval == null || rval == null) return Boolean.TRUE;

            return !ExpressionUtil.equals(lval, rval) ? Boolean.TRUE : Boolean.FALSE;
        }
    }});

    /**
     * Unlike IS, the general variant here propagates null: a null on either side yields null
     * rather than FALSE. Variants are tried as NULL_VARIANT, then string equality, then the
     * general comparison.
     */
    public static final BinaryOperator EQ = new BinaryOperator("==/=", new IBinaryOperatorVariant[]{NULL_VARIANT, StringEquality.EQ, new SafeRelationalOperatorVariantBase(
            null) {
        @Override
        protected Boolean evaluateSafe(Object left, Object right) {
            return ExpressionUtil.equals(left, right) ? Boolean.TRUE : Boolean.FALSE;
        }
    }});

    /**
     * Same layout as EQ with the comparison inverted; null operands still give null.
     */
    public static final BinaryOperator NEQ = new BinaryOperator("!=/<>", new IBinaryOperatorVariant[]{NULL_VARIANT, StringEquality.NEQ, new SafeRelationalOperatorVariantBase(
            null) {
        @Override
        protected Boolean evaluateSafe(Object left, Object right) {
            return ExpressionUtil.equals(left, right) ? Boolean.FALSE : Boolean.TRUE;
        }
    }});

    /**
     * Order matters here: the pure STRING variant is tried before the mixed one, which would also
     * accept two strings, and the numeric variants come last.
     */
    public static final BinaryOperator PLUS = new BinaryOperator("+", new IBinaryOperatorVariant[]{NULL_VARIANT, new SimpleBinaryOperatorVariantBase(DataTypeEnum.STRING,
            DataTypeEnum.STRING, DataTypeEnum.STRING) {
        @Override
        public Object evaluate(final IGeneralExpressionInstance left, final IGeneralExpressionInstance right, final IObject[] recs,
                final IExpressionEvaluationContext evaluationContext) {
            String val = (String) left.evaluate(recs, evaluationContext);
            StringBuilder sb = new StringBuilder();

            if (val != null) {
                sb.append(val);
            }

            val = (String) right.evaluate(recs, evaluationContext);

            if (val != null) {
                sb.append(val);
            }

            // Both parts null or empty yields null rather than an empty string, e.g. null + ""
            // gives null while "ab" + null gives "ab".
            if (sb.length() == 0) return null;

            return sb.toString();
        }
    }, new SimpleBinaryOperatorVariantBase(null, null, DataTypeEnum.STRING) {
        // Mixed concatenation: any non-null value is rendered as text and appended, null sides are
        // skipped, and an empty total becomes null.
        @Override
        public Object evaluate(final IGeneralExpressionInstance left, final IGeneralExpressionInstance right, final IObject[] recs,
                final IExpressionEvaluationContext evaluationContext) {
            StringBuilder sb = new StringBuilder();
            Object val = left.evaluate(recs, evaluationContext);

            if (val != null) {
                sb.append(toStr(val));
            }

            val = right.evaluate(recs, evaluationContext);

            if (val != null) {
                sb.append(toStr(val));
            }

            return (sb.length() == 0) ? null : sb.toString();
        }

        // A one-sided test replaces the type pair, so STRING + INTEGER and INTEGER + STRING both
        // match here.
        @Override
        public boolean supportsInput(final DataTypeEnum left, final DataTypeEnum right) {
            return (left == DataTypeEnum.STRING) || (right == DataTypeEnum.STRING);
        }

        // BigDecimal values go through NumberUtil.unscale before toString; every other value uses
        // its own toString.
        private String toStr(Object val) {
            if (val instanceof BigDecimal) {
                return NumberUtil.unscale((BigDecimal) val).toString();
            }

            return val.toString();
        }
    }, new SafeBinaryOperatorVariantBase(DataTypeEnum.INTEGER, DataTypeEnum.INTEGER, DataTypeEnum.INTEGER) {
        // Plain int addition wraps past the int range, e.g. 2147483647 + 1 gives -2147483648; the
        // LONG and FLOAT variants use arbitrary-precision BigInteger and BigDecimal.
        @Override
        protected Object evaluateSafe(final Object left, final Object right) {
            return new Integer(((Integer) left).intValue() + ((Integer) right).intValue());
        }
    }, new SafeBinaryOperatorVariantBase(DataTypeEnum.LONG, DataTypeEnum.LONG, DataTypeEnum.LONG) {
        @Override
        protected Object evaluateSafe(final Object left, final Object right) {
            return ((BigInteger) left).add((BigInteger) right);
        }
    }, new SafeBinaryOperatorVariantBase(DataTypeEnum.FLOAT, DataTypeEnum.FLOAT, DataTypeEnum.FLOAT) {
        @Override
        protected Object evaluateSafe(final Object left, final Object right) {
            return ((BigDecimal) left).add((BigDecimal) right);
        }
    }});

    /**
     * Same typed variants as PLUS without the string ones; integer subtraction also wraps on
     * overflow.
     */
    public static final BinaryOperator MINUS = new BinaryOperator("-", new IBinaryOperatorVariant[]{NULL_VARIANT, new SafeBinaryOperatorVariantBase(DataTypeEnum.INTEGER,
            DataTypeEnum.INTEGER, DataTypeEnum.INTEGER) {
        @Override
        protected Object evaluateSafe(final Object left, final Object right) {
            return new Integer(((Integer) left).intValue() - ((Integer) right).intValue());
        }
    }, new SafeBinaryOperatorVariantBase(DataTypeEnum.LONG, DataTypeEnum.LONG, DataTypeEnum.LONG) {
        @Override
        protected Object evaluateSafe(final Object left, final Object right) {
            return ((BigInteger) left).subtract((BigInteger) right);
        }
    }, new SafeBinaryOperatorVariantBase(DataTypeEnum.FLOAT, DataTypeEnum.FLOAT, DataTypeEnum.FLOAT) {
        @Override
        protected Object evaluateSafe(final Object left, final Object right) {
            return ((BigDecimal) left).subtract((BigDecimal) right);
        }
    }});

    /**
     * Integer products wrap on overflow; BigDecimal.multiply keeps the full product, with a scale
     * equal to the sum of the operand scales.
     */
    public static final BinaryOperator MUL = new BinaryOperator("*", new IBinaryOperatorVariant[]{NULL_VARIANT, new SafeBinaryOperatorVariantBase(DataTypeEnum.INTEGER,
            DataTypeEnum.INTEGER, DataTypeEnum.INTEGER) {
        @Override
        protected Object evaluateSafe(final Object left, final Object right) {
            return new Integer(((Integer) left).intValue() * ((Integer) right).intValue());
        }
    }, new SafeBinaryOperatorVariantBase(DataTypeEnum.LONG, DataTypeEnum.LONG, DataTypeEnum.LONG) {
        @Override
        protected Object evaluateSafe(final Object left, final Object right) {
            return ((BigInteger) left).multiply((BigInteger) right);
        }
    }, new SafeBinaryOperatorVariantBase(DataTypeEnum.FLOAT, DataTypeEnum.FLOAT, DataTypeEnum.FLOAT) {
        @Override
        protected Object evaluateSafe(final Object left, final Object right) {
            return ((BigDecimal) left).multiply((BigDecimal) right);
        }
    }});

    /**
     * Apart from the both-null case, only FLOAT operands have a variant here; integer division is
     * IDIV.
     */
    public static final BinaryOperator DIV = new BinaryOperator("/", new IBinaryOperatorVariant[]{NULL_VARIANT, new SafeBinaryOperatorVariantBase(DataTypeEnum.FLOAT,
            DataTypeEnum.FLOAT, DataTypeEnum.FLOAT) {
        @Override
        protected Object evaluateSafe(Object left, Object right) {
            BigDecimal den = (BigDecimal) right;

            // A zero divisor yields null instead of letting BigDecimal.divide throw
            // ArithmeticException.
            if (den.signum() == 0) return null;

            // Result scale grows with the divisor's precision: dividing by 2.50 (precision 3)
            // keeps SCALE + 3 fractional digits, rounding half to even.
            return ((BigDecimal) left).divide(den, SCALE + den.precision(), RoundingMode.HALF_EVEN);
        }
    }});

    /**
     * Integer division truncating toward zero, e.g. -7 div 2 gives -3, for both INTEGER and LONG;
     * a zero divisor yields null.
     */
    public static final BinaryOperator IDIV = new BinaryOperator("div", new IBinaryOperatorVariant[]{NULL_VARIANT, new SafeBinaryOperatorVariantBase(DataTypeEnum.INTEGER,
            DataTypeEnum.INTEGER, DataTypeEnum.INTEGER) {
        @Override
        protected Object evaluateSafe(final Object left, final Object right) {
            int den = (Integer) right;

            // Returning null here avoids the ArithmeticException Java throws for int division by
            // zero.
            if (den == 0) return null;

            return new Integer(((Integer) left).intValue() / den);
        }
    }, new SafeBinaryOperatorVariantBase(DataTypeEnum.LONG, DataTypeEnum.LONG, DataTypeEnum.LONG) {
        @Override
        protected Object evaluateSafe(Object left, Object right) {
            BigInteger den = (BigInteger) right;

            if (den.signum() == 0) return null;

            return ((BigInteger) left).divide(den);
        }
    }});

    /**
     * Remainder whose sign follows the dividend, for both INTEGER and LONG; a zero divisor yields
     * null.
     */
    public static final BinaryOperator MOD = new BinaryOperator("%", new IBinaryOperatorVariant[]{NULL_VARIANT, new SafeBinaryOperatorVariantBase(DataTypeEnum.INTEGER,
            DataTypeEnum.INTEGER, DataTypeEnum.INTEGER) {
        @Override
        protected Object evaluateSafe(final Object left, final Object right) {
            int den = (Integer) right;

            if (den == 0) return null;

            // Java's % keeps the dividend's sign: -7 % 3 gives -1 and 7 % -3 gives 1.
            return new Integer(((Integer) left).intValue() % den);
        }
    }, new SafeBinaryOperatorVariantBase(DataTypeEnum.LONG, DataTypeEnum.LONG, DataTypeEnum.LONG) {
        @Override
        protected Object evaluateSafe(final Object left, final Object right) {
            BigInteger val = (BigInteger) left;
            BigInteger den = (BigInteger) right;

            // BigInteger.mod throws for a non-positive modulus and never returns a negative value,
            // so only the divisor's magnitude is used.
            if (den.signum() < 0) den = den.negate();

            if (den.signum() > 0) {
                // A negative dividend is reduced by magnitude and its sign restored, matching int
                // %: -7 % -3 becomes 7 mod 3 = 1, negated to -1.
                if (val.signum() < 0) {
                    return val.negate().mod(den).negate();
                } else return val.mod(den);
            }

            // Only a zero divisor reaches this point.
            return null;
        }
    }});

    /**
     * Shown in the error raised when no variant matches; InequalityRelationalOperator reads it
     * too.
     */
    protected final String name;

    /**
     * Searched in order by findVariant; InequalityRelationalOperator passes an empty array and
     * builds its variants itself.
     */
    private final IBinaryOperatorVariant[] variants;

    protected BinaryOperator(String name, IBinaryOperatorVariant[] variants) {
        this.name = name;
        this.variants = variants;
    }

    /**
     * Linear scan returning the first variant whose supportsInput accepts the pair. With no match
     * it throws ExpressionConfigException carrying the message key, the operator name and both
     * type names.
     */
    public IBinaryOperatorVariant findVariant(DataTypeEnum left, DataTypeEnum right) throws ExpressionConfigException {
        for (int i = 0; i < variants.length; i++) {
            if (variants[i].supportsInput(left, right)) return variants[i];
        }

        throw new ExpressionConfigException("tasks.expressions.semantic.binaryOperatorUndefined", name, strVal(left), strVal(right));
    }

    /**
     * Renders a null type as "<null>" for the error message, since findVariant can be asked about
     * null types.
     */
    private Object strVal(DataTypeEnum ct) {
        if (ct == null) return "<null>";

        return ct.toString();
    }
}
