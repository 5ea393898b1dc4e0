/*
 * Maps boolean column values to BigDecimal 0 and 1 so they can be ordered and bucketed by the
 * numeric range classificator, and maps them back. The internal type is reported as FLOAT to match
 * that BigDecimal form, while type() stays BOOLEAN.
 */
package com.garnolor.dqc.tasks.analysis.common.convert;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.analysis.common.ranges.IRangeClassificator;
import com.garnolor.dqc.tasks.analysis.common.ranges.NumericRangeClassificator;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Strategy for handling boolean type data represented as {@link BigDecimal} internally
 */
public class BooleanConvertStrategy extends ConvertStrategyBase {

    public BooleanConvertStrategy() {
        super(RuntimeDataType.valueOf(DataTypeEnum.BOOLEAN));
    }

    @Override
    public Comparable toInternal(Object value) {
        if (value == null) {
            return null;
        }
        // Expects a Boolean: true becomes 1 and false becomes 0, both with scale 0.
        return ((Boolean) value) ? BigDecimal.valueOf(1) : BigDecimal.valueOf(0);
    }

    @Override
    public Object fromInternal(Comparable internal) {
        if (internal == null) {
            return null;
        }
        // BigDecimal.equals also compares scale, so only a scale-0 one, as toInternal produces,
        // reads back as true, and any other value gives false.
        return internal.equals(BigDecimal.valueOf(1));
    }

    @Override
    public String toString(Object value) {
        if (value == null) {
            return null;
        }
        return value.toString();

    }

    @Override
    public Object fromString(String string) {
        // Case-insensitive "true", "yes" or "1" give true, and any other text gives false.
        return new Boolean(string.equalsIgnoreCase("true") || string.equalsIgnoreCase("yes") || string.equalsIgnoreCase("1"));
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
