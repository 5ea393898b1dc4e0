/*
 * Converts each string value to its character length and passes that length to the subclass's
 * processLength. The processValue path passes one occurrence per value; the accounting path passes
 * the distinct count instead.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

/**
 * String value length statistic.
 */
@SuppressWarnings("WeakerAccess")
abstract class StringLengthStatisticBase extends StatisticBase {

    /**
     * Process string length.
     *
     * @param length length value
     * @param count distinct count
     */
    protected abstract void processLength(int length, long count);

    @Override
    public void processValue(Object value) {
        super.processValue(value);
        if (value != null) {
            // Nulls are skipped. fromInternal must yield a String, and supports accepts only
            // string types, which matches this cast.
            processLength(((String)valueStrategy.fromInternal(value)).length(), 1);
        }
    }

    @Override
    public boolean supports(RuntimeDataType type) {
        return type.isString();
    }

    @Override
    protected DataTypeEnum getResultType() {
        return DataTypeEnum.INTEGER;
    }

    @Override
    protected void accountImpl(Object value, long count) {
        // No null check is made here, because accountImpl receives only non-null values; nulls
        // arrive through accountNulls.
        processLength(((String)valueStrategy.fromInternal(value)).length(), count);
    }
}
