/*
 * Measures the fraction of non-null string values that the subclass's processValue(String, long)
 * counts into trueValues. This class converts values to strings, serializes and merges the
 * counter, and divides it by countNotNulls. The result is flagged internal.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.profiling.result.StatisticResultItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Percentage of true values
 */
@SuppressWarnings("WeakerAccess")
public abstract class TrueValueStatisticBase extends StatisticBase {
    /** True values count. */
    protected int trueValues;
    protected String parameter;

    /**
     * Check for true value.
     *
     * @param value value to check
     * @param count distinct count
     */
    protected abstract void processValue(String value, long count);

    @Override
    public void processValue(Object value) {
        super.processValue(value);
        if (value != null) {
            // Passes 1 per value here, while accountImpl passes the distinct count of the value.
            processValue((String) valueStrategy.fromInternal(value), 1);
        }
    }

    @Override
    public boolean supports(RuntimeDataType type) {
        return type.isString();
    }

    @Override
    protected void accountImpl(Object value, long count) {
        processValue((String) valueStrategy.fromInternal(value), count);
    }

    @Override
    public void reset() {
        super.reset();
        trueValues = 0;
    }

    @Override
    protected DataTypeEnum getResultType() {
        return DataTypeEnum.FLOAT;
    }

    @Override
    protected StatisticResultItem[] getResultItems() {
        // With no non-null values, the result is 0 instead of a division by zero.
        if (countNotNulls == 0) {
            return new StatisticResultItem[] {
                new StatisticResultItem(new BigDecimal(BigInteger.ZERO), 0)};
        } else {
            // The division happens in double: 3 true of 4 gives 0.75. new BigDecimal(double) keeps
            // the double's exact binary value, so 1 of 3 yields a long expansion close to 0.3333.
            return new StatisticResultItem[] {
                new StatisticResultItem(new BigDecimal((double)trueValues / countNotNulls), 0)};
        }
    }

    @Override
    protected void writeToImpl(OutputStream out) throws IOException {
        // Written as a long after the base counts; appendFromImpl reads it from the same position
        // and adds it.
        Serialize.serializeLong(trueValues, out);
    }

    @Override
    protected void appendFromImpl(InputStream inp, long partCount, long partCountNotNulls) throws IOException {
        trueValues += Serialize.deserializeLong(inp);
    }

    @Override
    boolean isInternal() {
        return true;
    }
}
