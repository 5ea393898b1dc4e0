/*
 * Converts numeric column values to and from BigDecimal for range bucketing. Long values are held
 * as BigInteger and float values as BigDecimal, and any other numeric type is read through
 * longValue and returned as Integer. toString prints float values through bdToString, which drops
 * trailing fraction zeros.
 */
package com.garnolor.dqc.tasks.analysis.common.convert;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.analysis.common.ranges.IRangeClassificator;
import com.garnolor.dqc.tasks.analysis.common.ranges.NumericRangeClassificator;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;

public class NumericConvertStrategy extends ConvertStrategyBase {

    public NumericConvertStrategy(RuntimeDataType type) {
        super(type);
    }

    @Override
    public Comparable toInternal(Object value) {
        if (value == null) return null;
        // Float values are passed through unchanged, and toString later casts them to BigDecimal.
        if (type.isFloat()) return (Comparable) value;

        if (type.isLong()) {
            return new BigDecimal((BigInteger) value);
        } else {
            return BigDecimal.valueOf(((Number) value).longValue());
        }
    }

    @Override
    public Object fromInternal(Comparable internal) {
        if (internal == null) return null;
        if (type.isLong()) {
            // The fraction is dropped, so an interval bound such as 2.5 is shown as 2.
            return ((BigDecimal) internal).toBigInteger();
        } else if (type.isFloat()) {
            return internal;
        }
        // integer type
        return new Integer(((Number) internal).intValue());
    }

    @Override
    public String toString(Object value) {
        if (value==null) return null;
        if (type.isFloat()) return bdToString(((BigDecimal) value));
        return value.toString();
    }

    /**
     * Prints the plain string of given value without trailing zeros in the fraction part
     * (and without the decimal point when nothing remains after it).
     */

    public static String bdToString(BigDecimal bd) {
        String out =  bd.toPlainString();
        // Only a positive scale can leave fraction zeros, for example 1.2500 prints as 1.25, 3.000
        // as 3, and -1.50 as -1.5.
        if (bd.scale()>0) {
            // we want to remove zeros;
            for (int i = out.length()-1; i>0; i--) {
                char c = out.charAt(i);
                if (c == '.') return out.substring(0, i);
                if (c != '0') return out.substring(0, i+1);
            }
            return out.substring(0,1);
        }
        return out;
    }

    @Override
    public Object fromString(String string) {
        if (string ==null) return null;
        // Malformed text makes the BigInteger, BigDecimal or Integer constructor throw
        // NumberFormatException.
        if (type.isLong()) {
            return new BigInteger(string);
        } else if (type.isFloat()) {
            return new BigDecimal(string);
        }
        return new Integer(string);
    }

    @Override
    public RuntimeDataType internalType() {
        return RuntimeDataType.valueOf(DataTypeEnum.FLOAT);
    }

    @Override
    public IRangeClassificator createRangeClassificator(String aFrom, String aTo, int aCount, Locale locale) {
        return new NumericRangeClassificator(aFrom, aTo, aCount, this);
    }
}
