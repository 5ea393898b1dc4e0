// Stand-in for the maker's AI library (com.garnolor.ai): number conversions per target class.
package com.garnolor.ai.algorithms.commons.number;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Conversion strategies for the standard number classes. Conversions to whole numbers round half up.
 */
public final class NumberConversionStrategies {

    private NumberConversionStrategies() {
    }

    @SuppressWarnings("unchecked")
    public static <T> NumberConversionStrategy<T> createStrategy(Class<T> target) {
        if (target == Double.class || target == double.class || target == Number.class) {
            return (NumberConversionStrategy<T>) new DoubleConversionStrategy();
        }
        if (target == Float.class || target == float.class) {
            return (NumberConversionStrategy<T>) (NumberConversionStrategy<Float>) n -> n == null ? null : n.floatValue();
        }
        if (target == BigDecimal.class) {
            return (NumberConversionStrategy<T>) new BigDecimalConversionStrategy();
        }
        if (target == Long.class || target == long.class) {
            return (NumberConversionStrategy<T>) (NumberConversionStrategy<Long>) n -> n == null ? null : toBigDecimal(n).setScale(0, RoundingMode.HALF_UP).longValue();
        }
        if (target == Integer.class || target == int.class) {
            return (NumberConversionStrategy<T>) (NumberConversionStrategy<Integer>) n -> n == null ? null : toBigDecimal(n).setScale(0, RoundingMode.HALF_UP).intValueExact();
        }
        if (target == Short.class || target == short.class) {
            return (NumberConversionStrategy<T>) (NumberConversionStrategy<Short>) n -> n == null ? null : toBigDecimal(n).setScale(0, RoundingMode.HALF_UP).shortValueExact();
        }
        if (target == BigInteger.class) {
            return (NumberConversionStrategy<T>) (NumberConversionStrategy<BigInteger>) n -> n == null ? null : toBigDecimal(n).setScale(0, RoundingMode.HALF_UP).toBigInteger();
        }
        throw new IllegalArgumentException("No number conversion to " + target.getName());
    }

    /**
     * Strategy for the value class of a column type.
     */
    public static NumberConversionStrategy<?> createStrategy(RuntimeDataType type) {
        return createStrategy(type.getTypeClass());
    }

    static BigDecimal toBigDecimal(Number number) {
        if (number instanceof BigDecimal) {
            return (BigDecimal) number;
        }
        if (number instanceof BigInteger) {
            return new BigDecimal((BigInteger) number);
        }
        if (number instanceof Long || number instanceof Integer || number instanceof Short || number instanceof Byte) {
            return BigDecimal.valueOf(number.longValue());
        }
        return BigDecimal.valueOf(number.doubleValue());
    }

    /**
     * Converts to Double.
     */
    public static class DoubleConversionStrategy implements NumberConversionStrategy<Double> {

        @Override
        public Double convert(Number number) {
            return number == null ? null : number.doubleValue();
        }
    }

    /**
     * Converts to BigDecimal without losing the digits of the source.
     */
    public static class BigDecimalConversionStrategy implements NumberConversionStrategy<BigDecimal> {

        @Override
        public BigDecimal convert(Number number) {
            return number == null ? null : toBigDecimal(number);
        }
    }
}
