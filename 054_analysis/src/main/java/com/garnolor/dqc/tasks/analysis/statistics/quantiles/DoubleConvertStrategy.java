/*
 * Converts column values to double for quantile estimation and maps estimated doubles back to the
 * column's type. The static block registers one shared strategy per supported DataTypeEnum.
 * createStrategy looks one up and stamps the requested type on it. Each subclass pairs
 * getDoubleValue with getValue for its target type.
 */
package com.garnolor.dqc.tasks.analysis.statistics.quantiles;

import com.garnolor.dqc.commons.type.DataTypeEnum;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Allows conversion between results used in quantile computation
 * and target data type.
 *
 * @param <T> Target type
 */
public abstract class DoubleConvertStrategy<T> {
    /**
     * Filled only in the static initializer; each call to createStrategy returns the same instance
     * for a given type.
     */
    private static final Map<DataTypeEnum, DoubleConvertStrategy> ESTIMATORS = new HashMap<DataTypeEnum, DoubleConvertStrategy>();
    public static final Collection<DataTypeEnum> SUPPORTED_TYPES;

    protected DataTypeEnum type;

    static {
        // crucial! use proper strategies to get correct results!
        ESTIMATORS.put(DataTypeEnum.INTEGER, new IntegerStrategy());
        ESTIMATORS.put(DataTypeEnum.LONG, new BigIntegerStrategy());
        ESTIMATORS.put(DataTypeEnum.FLOAT, new BigDecimalStrategy());

        ESTIMATORS.put(DataTypeEnum.DAY, new DateStrategy());
        ESTIMATORS.put(DataTypeEnum.DATETIME, new DateStrategy());

        SUPPORTED_TYPES = ESTIMATORS.keySet();
    }

    @SuppressWarnings("unchecked")
    public static <T> DoubleConvertStrategy<T> createStrategy(DataTypeEnum type) {
        try {
            // An unregistered type yields null here, so the next line throws and the catch reports
            // the type as not supported.
            final DoubleConvertStrategy<T> strategy = ESTIMATORS.get(type);
            strategy.setColumnType(type);
            return strategy;

        } catch (final Exception e) {
            throw new RuntimeException("Column of type " + type.toString()
                + " not supported for quantiles.");
        }
    }

    protected DoubleConvertStrategy() {
    }

    protected abstract double getDoubleValue(T value);

    protected abstract T getValue(double value);

    public void setColumnType(DataTypeEnum type) {
        this.type = type;
    }

    public DataTypeEnum getColumnType() {
        return type;
    }

    private abstract static class NumberStrategy<T extends Number> extends DoubleConvertStrategy<T> {
        @Override
        protected double getDoubleValue(T value) {
            return value.doubleValue();
        }
    }

    private static class IntegerStrategy extends NumberStrategy<Integer> {
        private IntegerStrategy() {
        }

        @Override
        protected Integer getValue(double value) {
            // Truncates toward zero: 2.7 gives 2 and -2.7 gives -2, while values outside the int
            // range saturate at Integer.MAX_VALUE or MIN_VALUE.
            return Double.valueOf(value).intValue();
        }
    }

    private static class BigIntegerStrategy extends NumberStrategy<BigInteger> {
        private BigIntegerStrategy() {
        }

        @Override
        protected BigInteger getValue(double value) {
            // Drops the fraction, so 12.9 gives 12; NaN or infinity makes BigDecimal.valueOf throw
            // NumberFormatException.
            return BigDecimal.valueOf(value).toBigInteger();
        }
    }

    private static class BigDecimalStrategy extends NumberStrategy<BigDecimal> {
        private BigDecimalStrategy() {
        }

        @Override
        protected BigDecimal getValue(double value) {
            // Built from the double's shortest decimal string, so 0.1 gives 0.1 rather than its
            // exact binary expansion.
            return BigDecimal.valueOf(value);
        }
    }

    private static class DateStrategy extends DoubleConvertStrategy<Date> {
        @Override
        protected double getDoubleValue(Date value) {
            // Dates become epoch milliseconds, which a double holds exactly up to 2^53.
            return value.getTime();
        }

        @Override
        protected Date getValue(double value) {
            return new Date(Double.valueOf(value).longValue());
        }
    }
}
