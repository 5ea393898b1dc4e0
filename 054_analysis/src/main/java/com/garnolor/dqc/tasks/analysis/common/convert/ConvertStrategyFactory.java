/*
 * Picks a conversion strategy from the column's runtime type by checking boolean, then date-time
 * or day, then number, then string. The first match wins, and any other type raises
 * IllegalArgumentException.
 */
package com.garnolor.dqc.tasks.analysis.common.convert;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

public class ConvertStrategyFactory {
    /**
     * Each call builds a new instance, so range state set on one strategy is not shared with
     * another.
     */
    public static IConvertStrategy getConvertStrategy(RuntimeDataType type) {
        if (type.isBoolean()) {
            return new BooleanConvertStrategy();
        } else if (type.isDateTime() || type.isDay()) {
            return new DateConvertStrategy(type);
        } else if (type.isNumber()) {
            return new NumericConvertStrategy(type);
        } else if (type.isString()) {
            return new StringConvertStrategy();
        } else {
            throw new IllegalArgumentException("Column type not supported: " + type);
        }
    }

}
