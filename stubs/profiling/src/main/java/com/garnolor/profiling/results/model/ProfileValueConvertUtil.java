// Stand-in for the maker's profiling library (com.garnolor.profiling): value convertors of the column types.
package com.garnolor.profiling.results.model;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * Gives the convertor that brings a value to the exact class of its column type before it is stored: the
 * string serializers of the result and the JDBC bindings of the drill-down tables both expect that class
 * (a long column holds {@link BigInteger}, a float column {@link BigDecimal}, a date column {@link Date}).
 * Values of other classes (a {@link Long} in a long column, a {@link java.sql.Timestamp} in a date column)
 * are converted; values already of the class and values of other column types are kept.
 */
public class ProfileValueConvertUtil {

    private static final IValueConvertor TO_INTEGER = new ClassConvertor() {
        @Override
        public Object toInternal(Object value) {
            return value instanceof Number && !(value instanceof Integer) ? Integer.valueOf(((Number) value).intValue()) : value;
        }
    };

    private static final IValueConvertor TO_BIGINTEGER = new ClassConvertor() {
        @Override
        public Object toInternal(Object value) {
            if (value instanceof BigDecimal) {
                return ((BigDecimal) value).toBigInteger();
            }
            return value instanceof Number && !(value instanceof BigInteger) ? BigInteger.valueOf(((Number) value).longValue()) : value;
        }
    };

    private static final IValueConvertor TO_BIGDECIMAL = new ClassConvertor() {
        @Override
        public Object toInternal(Object value) {
            if (value instanceof BigInteger) {
                return new BigDecimal((BigInteger) value);
            }
            // the decimal string keeps the value as it is printed (0.1 stays 0.1)
            return value instanceof Number && !(value instanceof BigDecimal) ? new BigDecimal(value.toString()) : value;
        }
    };

    private static final IValueConvertor TO_DATE = new ClassConvertor() {
        @Override
        public Object toInternal(Object value) {
            return value instanceof Date && value.getClass() != Date.class ? new Date(((Date) value).getTime()) : value;
        }
    };

    /**
     * Returns the convertor of values stored in the result.
     *
     * @param type the class of the column type
     * @return the convertor
     */
    public static IValueConvertor getValueConvertorForClass(Class<?> type) {
        if (type == Integer.class) {
            return TO_INTEGER;
        } else if (type == BigInteger.class) {
            return TO_BIGINTEGER;
        } else if (type == BigDecimal.class) {
            return TO_BIGDECIMAL;
        } else if (type == Date.class) {
            return TO_DATE;
        }
        return IValueConvertor.NOCONVERT;
    }

    /**
     * Returns the convertor of values written into drill-down tables.
     *
     * @param type the class of the column type
     * @return the convertor
     */
    public static IValueConvertor getDbValueConvertorForClass(Class<?> type) {
        // the bindings cast to the same classes as the result serializers
        return getValueConvertorForClass(type);
    }

    /**
     * A convertor whose internal values are already the values.
     */
    private abstract static class ClassConvertor implements IValueConvertor {
        @Override
        public Object fromInternal(Object value) {
            return value;
        }
    }
}
