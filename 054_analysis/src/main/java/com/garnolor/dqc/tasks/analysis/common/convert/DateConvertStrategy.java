/*
 * Converts date and day values to a BigDecimal count of days since the epoch so they can be
 * bucketed numerically, and converts them back. Both types share this internal form and the same
 * US date parser, and only toString differs, choosing the day or the full date format from the
 * type.
 */
package com.garnolor.dqc.tasks.analysis.common.convert;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.tasks.analysis.common.ranges.IRangeClassificator;
import com.garnolor.dqc.tasks.analysis.common.ranges.NumericRangeClassificator;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;

/**
 * Strategy class for handling date and day types data represented as {@link BigDecimal} internally
 */
public class DateConvertStrategy extends ConvertStrategyBase {

    /**
     * Milliseconds per day, 86,400,000, which still fits in int arithmetic.
     */
    private static final long MSDAY = 1000 * 60 * 60 * 24;
    private static final BigDecimal MSDAYBD = BigDecimal.valueOf(MSDAY);

    public DateConvertStrategy(RuntimeDataType type) {
        super(type);
    }


    /**
     * Internal representation is a decimal number of days since 1/1/1970
     */
    @Override
    public Comparable toInternal(Object value) {
        if (value == null) {
            return null;
        }

        // Kept to 20 decimal places so the time of day survives, for example getTime 43,200,000
        // gives 0.5 days.
        return BigDecimal.valueOf(((Date) value).getTime()).divide(MSDAYBD, 20, BigDecimal.ROUND_HALF_UP);
    }

    @Override
    public Object fromInternal(Comparable internal) {
        if (internal == null) {
            return null;
        }
        // Goes through double and rounds to the nearest millisecond, so the finest digits of the
        // 20-place form may not survive exactly.
        return new Date(Math.round(((Number) internal).doubleValue() * MSDAY));
    }

    @Override
    public String toString(Object value) {
        if (value == null) {
            return null;
        }
        if (type.isDay()) {
            return DateUtil.formatUsDay((java.util.Date) value);
        } else {
            return DateUtil.formatUsDate((java.util.Date) value);
        }
    }

    @Override
    public Object fromString(String string) {
        return DateUtil.parseUsDate(string);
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
