package com.garnolor.dqc.expressions.cast;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.TwoDimMap;
import com.garnolor.dqc.expressions.lambda.SFunction;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.function.Function;

/**
 * Provides cast operations.
 */
public class CastUtil {

    /**
     * The same conversions keyed by value class, filled together with CONVS_E by addConv.
     */
    private static final TwoDimMap<Class<?>, Class<?>, Function<Object,Object>> CONVS_C;
    private static final TwoDimMap<DataTypeEnum, DataTypeEnum, Function<Object,Object>> CONVS_E;

    static {
        CONVS_C = new TwoDimMap<Class<?>, Class<?>, Function<Object,Object>>();
        CONVS_E = new TwoDimMap<DataTypeEnum, DataTypeEnum, Function<Object,Object>>();

        // INTEGER becomes LONG through longValue, so any Number is accepted; e.g. 7 gives
        // BigInteger 7.
        addConv(DataTypeEnum.INTEGER, DataTypeEnum.LONG, (Number val) -> BigInteger.valueOf(val.longValue()));
        addConv(DataTypeEnum.INTEGER, DataTypeEnum.FLOAT, (Number val) -> BigDecimal.valueOf(val.longValue()));
        addConv(DataTypeEnum.LONG, DataTypeEnum.FLOAT, (BigInteger val) -> new BigDecimal(val));
        // DAY to DATETIME keeps the value unchanged.
        addConv(DataTypeEnum.DAY, DataTypeEnum.DATETIME, val -> val);
    }

    private static <A,B> void addConv(DataTypeEnum from, DataTypeEnum to, SFunction<A, B> conv) {
        // Raw casts let one typed lambda be stored as Function<Object,Object>; a value of another
        // class fails only when applied.
        CONVS_E.put(from, to, (Function)conv);
        CONVS_C.put(from.getTypeClass(), to.getTypeClass(), (Function)conv);
    }

    /**
     * Returns conversion operator between two classes.
     *
     * @param from source class
     * @param to target class
     * @return converter
     */
    public static Function<Object, Object> getConvertor(Class<?> from, Class<?> to) {
        // Equal classes need no conversion even without a table entry.
        if (from == to) {
            return Function.identity();
        }

        // Returns null when no implicit conversion between the classes exists.
        return CONVS_C.get(from, to);
    }

    /**
     * Returns converter between two data types. Identity is returned if argument types are equal or the
     * target type is null or ANY, {@code null} is returned if there is no implicit conversion between the types.
     *
     * @param from from type
     * @param to to type
     * @return convert operator
     */
    public static Function<Object, Object> getConvertor(DataTypeEnum from, DataTypeEnum to) {
        if (from == to || to == null || to == DataTypeEnum.ANY) {
            return Function.identity();
        }

        // Only the pairs registered above are found; everything else returns null.
        return CONVS_E.get(from, to);
    }

    /**
     * Returns generalized type of two types.
     *
     * Generalized type can serve as target type (to) of conversion functions coming from both types.
     * <pre>
     * generalize(t1, t2) = T <=> conv(t1, T) != null and conv(t2, T) != null
     * </pre>
     *
     * @param t1 type
     * @param t2 type
     * @return generalized target type
     */
    public static DataTypeEnum generalize(DataTypeEnum t1, DataTypeEnum t2) {
        // A null type takes the other one; both null gives null.
        if (t1 == t2 || t1 == null) {
            return t2;
        } else if (t2 == null) {
            return t1;
        } else if (getConvertor(t1, t2) != null) {
            return t2;
        } else if (getConvertor(t2, t1) != null) {
            return t1;
        }

        // Thrown when neither type converts into the other.
        throw new IllegalArgumentException("cannot generalize incompatible types " + t1 + " and " + t2);
    }

    /**
     * Checks if from can be implicitly converted to to.
     *
     * @param from from type
     * @param to to type
     * @return check result
     */
    public static boolean isConvertable(RuntimeDataType from, RuntimeDataType to) {
        return isConvertable(from.toEnum(), to.toEnum());
    }

    /**
     * Checks if from can be implicitly converted to to.
     *
     * @param from from type
     * @param to to type
     * @return check result
     */
    public static boolean isConvertable(RuntimeDataType from, DataTypeEnum to) {
        return isConvertable(from.toEnum(), to);
    }

    /**
     * Checks if from can be implicitly converted to to.
     *
     * @param from from type
     * @param to to type
     * @return check result
     */
    public static boolean isConvertable(DataTypeEnum from, DataTypeEnum to) {
        // Null on either side is treated as convertible, unlike getConvertor, which gives null for
        // a null source.
        if (from == to || from == null || to == null || to == DataTypeEnum.ANY) {
            return true;
        } else {
            return getConvertor(from, to) != null;
        }
    }

    /**
     * Checks if t1 and t2 can be compared.
     *
     * @param t1 type
     * @param t2 type
     * @return true if comparison is allowed
     */
    public static boolean isCompatible(DataTypeEnum t1, DataTypeEnum t2) {
        // True when either direction converts, so the relation is symmetric.
        return isConvertable(t1, t2) || isConvertable(t2, t1);
    }

    /**
     * Casts expression.
     *
     * @param expr expression to be cast
     * @param type target type
     * @return expression with cast
     */
    public static IGeneralExpression castExpression(IGeneralExpression expr, DataTypeEnum type) {
        DataTypeEnum et = expr.getType().toEnum();
        // An expression of unknown type is passed through uncast.
        if (et == type || type == null || type == DataTypeEnum.ANY || et == null) {
            return expr;
        } else {
            Function<Object,Object> convertor = getConvertor(et, type);
            if (convertor != null) {
                return new CastExpression(expr, convertor, type);
            }
            // Reached only when the pair has no registered conversion.
            throw new IllegalStateException("cannot cast expression");
        }
    }

    /**
     * Casts multiple expressions.
     *
     * @param exprs expressions to be cast
     * @param types target types
     * @return cast expressions
     */
    public static IGeneralExpression[] castExpressions(IGeneralExpression[] exprs, DataTypeEnum[] types) {
        // Types pair with expressions by index, so the arrays must have equal length.
        if (exprs.length != types.length) {
            throw new IllegalStateException("cannot cast expressions");
        }
        IGeneralExpression[] out = new IGeneralExpression[exprs.length];
        for (int i = 0; i < exprs.length; i++) {
            out[i] = castExpression(exprs[i], types[i]);
        }
        return out;
    }

    /**
     * Casts multiple expressions.
     *
     * @param exprs expressions to be cast
     * @param type target type
     * @return cast expressions
     */
    public static IGeneralExpression[] castExpressions(IGeneralExpression[] exprs, DataTypeEnum type) {
        IGeneralExpression[] out = new IGeneralExpression[exprs.length];
        for (int i = 0; i < exprs.length; i++) {
            out[i] = castExpression(exprs[i], type);
        }
        return out;
    }
}
