/*
 * Holds a number either as a plain long or, when it does not fit, as a BigDecimal, keeping the
 * long form whenever an exact conversion succeeds. Every factory tries the long form first and
 * falls back to BigDecimal. Arithmetic works the same way, using exact long math and retrying in
 * BigDecimal on overflow. Values from -99 to 99 come from a shared cache. Equality goes through
 * compareTo, so both forms compare by numeric value. Serialization always writes the BigDecimal
 * form, and read routes it back through valueOf.
 */
package com.garnolor.dqc.commons.struct;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.NumberUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.LongBinaryOperator;

/**
 * Number, stored internally as long or BigDecimal.
 */
public class CommonNumber extends Number implements Comparable<CommonNumber> {

    public static final CommonNumber ZERO;
    public static final CommonNumber ONE;
    public static final CommonNumber TEN;

    public static final ISerializer<CommonNumber> SERIALIZER = new ISerializer<>() {
        @Override
        public void serialize(CommonNumber object, OutputStream output) throws IOException { object.write(output); }
        @Override
        public CommonNumber deserialize(InputStream input) throws IOException { return CommonNumber.read(input); }
    };

    public static CommonNumber valueOf(long val) {
        // The cached range is -99 to 99 inclusive; for example, 42 maps to slot 42 + 100 = 142.
        if (val < 100 && val > -100)
            return smallNumbers[(int) val + smallNumbersZero];
        return new CommonNumber(val);
    }

    public static CommonNumber valueOf(BigInteger val) {
        if (val == null) return null;
        try {
            // longValueExact throws ArithmeticException outside long range, which selects the
            // BigDecimal form.
            return valueOf(val.longValueExact());
        } catch (ArithmeticException X) {
            return new CommonNumber(new BigDecimal(val));
        }
    }

    public static CommonNumber valueOf(BigDecimal val) {
        if (val == null) return null;
        try {
            // longValueExact also throws for a non-zero fraction, so 2.5 stays a BigDecimal while
            // 2.0 becomes the long 2.
            return valueOf(val.longValueExact());
        } catch (ArithmeticException X) {
            return new CommonNumber(NumberUtil.unscale(val));
        }
    }

    public static CommonNumber valueOf(String val) {
        if (val == null) return null;
        try {
            // Anything that is not a plain long literal, such as "1.5", "1e3" or a value beyond
            // long range, falls through to BigDecimal parsing; text neither accepts throws
            // NumberFormatException.
            return valueOf(Long.parseLong(val));
        } catch (NumberFormatException e) {
            return valueOf(new BigDecimal(val));
        }
    }

    public static CommonNumber valueOf(Number val) {
        if (val == null) return null;
        // Lookup is by exact runtime class, so Double and subclasses go through toString: a Double
        // 1.0 becomes "1.0", Long.parseLong rejects it, and BigDecimal 1.0 then yields the long 1.
        var c = convertors.get(val.getClass());
        if (c == null) return valueOf(val.toString());
        return c.apply(val);
    }

    public static CommonNumber read(InputStream is) throws IOException {
        return valueOf(Serialize.deserializeBigDecimal(is));
    }

    private CommonNumber(long intValue) {
        this.intValue = intValue;
        this.bdValue = null;
    }

    /**
     * A non-null bdValue marks the BigDecimal form; intValue is then 0 and unused.
     */
    private CommonNumber(BigDecimal bdValue) {
        this.intValue = 0;
        this.bdValue = bdValue;
    }

    @Override
    public int intValue() { return (int) longValue(); }

    @Override
    public long longValue() {
        // In BigDecimal form this drops the fraction and keeps only the low 64 bits, whereas
        // iValue and biValue throw instead.
        return bdValue != null ? bdValue.longValue() : intValue;
    }

    @Override
    public float floatValue() { return (float)doubleValue(); }

    @Override
    public double doubleValue() {
        return bdValue != null ? bdValue.doubleValue() : intValue;
    }

    public Integer iValue() {
        // The long form is narrowed silently by the cast, but the BigDecimal form throws when it
        // is not an exact int.
        return bdValue == null ? Integer.valueOf((int) intValue) : bdValue.intValueExact();
    }

    public BigInteger biValue() {
        return bdValue == null ? BigInteger.valueOf(intValue) : bdValue.toBigIntegerExact();
    }

    public BigDecimal bdValue() {
        return bdValue == null ? java.math.BigDecimal.valueOf(intValue) : bdValue;
    }

    public boolean isSimple() {
        return bdValue == null;
    }

    public CommonNumber add(CommonNumber val) {
        return oper(val, Math::addExact, BigDecimal::add);
    }

    public CommonNumber sub(CommonNumber val) {
        return oper(val, Math::subtractExact, BigDecimal::subtract);
    }

    public CommonNumber mul(CommonNumber val) {
        return oper(val, Math::multiplyExact, BigDecimal::multiply);
    }

    public CommonNumber div(CommonNumber val, boolean floor) {
        // Both paths truncate toward zero, for example -7 / 2 gives -3. Without floor,
        // BigDecimal.divide throws for non-terminating quotients such as 1 / 3. Division by zero
        // throws ArithmeticException either way.
        if (floor && bdValue == null && val.bdValue == null)
            return CommonNumber.valueOf(intValue / val.intValue);
        return CommonNumber.valueOf(floor ?
                                        bdValue().divideToIntegralValue(val.bdValue()) :
                                        bdValue().divide(val.bdValue()));
    }

    public CommonNumber neg() {
        // Long.MIN_VALUE has no positive long, so it is negated in BigDecimal and kept in that
        // form.
        if (bdValue == null && intValue != Long.MIN_VALUE)
            return valueOf(-intValue);
        return valueOf(bdValue().negate());
    }

    public int signum() {
        if (bdValue == null)
            return intValue < 0 ? -1 : intValue > 0 ? 1 : 0;
        return bdValue.signum();
    }

    public void write(OutputStream os) throws IOException {
        // The long form is also written as a BigDecimal; read restores it through valueOf.
        Serialize.serializeBigDecimal(bdValue(), os);
    }

    @Override
    public int compareTo(CommonNumber val) {
        if (bdValue == null && val.bdValue == null)
            return intValue < val.intValue ? -1 : intValue > val.intValue ? 1 : 0;
        return bdValue().compareTo(val.bdValue());
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is numeric via compareTo, so BigDecimal scale does not matter.
        if (obj instanceof CommonNumber)
            return compareTo((CommonNumber) obj) == 0;
        return false;
    }

    @Override
    public int hashCode() {
        return bdValue == null ? Long.hashCode(intValue) : bdValue.hashCode();
    }

    @Override
    public String toString() {
        return bdValue == null ? Long.toString(intValue) : bdValue.toString();
    }

    private CommonNumber oper(CommonNumber val, LongBinaryOperator lbo, BiFunction<BigDecimal, BigDecimal, BigDecimal> bdo) {
        // An overflowing long result throws, the exception is swallowed, and the BigDecimal
        // operation runs instead: Long.MAX_VALUE + 1 yields 9223372036854775808 in BigDecimal
        // form.
        if (bdValue == null && val.bdValue == null) 
            try {
                return valueOf(lbo.applyAsLong(intValue, val.intValue));
            } catch (ArithmeticException X) {
            }
        
        return valueOf(bdo.apply(bdValue(), val.bdValue()));
    }

    private final static int smallNumbersZero = 100;
    private final static CommonNumber[] smallNumbers = new CommonNumber[smallNumbersZero*2 + 1];
    private final static Map<Class<? extends Number>, Function<Number, CommonNumber>> convertors = new HashMap<>();

    private final long intValue;
    private final BigDecimal bdValue;

    static {
        // The cache must be filled before ZERO, ONE and TEN are created, since valueOf returns
        // cache entries.
        for (int i = 0; i < smallNumbers.length; i++)
            smallNumbers[i] = new CommonNumber(i - smallNumbersZero);
        ZERO = valueOf(0);
        ONE = valueOf(1);
        TEN = valueOf(10);
        
        // Integer, Long, Short and Byte all widen to long without loss.
        Function<Number, CommonNumber> small = n -> valueOf(n.longValue());
        
        convertors.put(Integer.class, small);
        convertors.put(Long.class, small);
        convertors.put(Short.class, small);
        convertors.put(Byte.class, small);
        convertors.put(BigInteger.class, (Function<Number, CommonNumber>) n -> valueOf((BigInteger) n));
        convertors.put(BigDecimal.class, (Function<Number, CommonNumber>) n -> valueOf((BigDecimal) n));
    }

}
