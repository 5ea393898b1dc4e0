/*
 * Computes population variance from the sum inherited from SumStatistic plus a running sum of
 * squares, both weighted by occurrence count. Partitions merge by adding the serialized sums.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.NumberUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Variance statistic.
 */
class VarStatistic extends SumStatistic {
    /** Current sum of squares. */
    protected BigDecimal sumX2;

    @Override
    public boolean supports(RuntimeDataType type) {
        // Besides numbers, date-time and day columns are accepted; their conversion to numbers is
        // done by the convertor.
        return super.supports(type) || type.isDateTime() || type.isDay();
    }

    @Override
    public void reset() {
        super.reset();
        sumX2 = ZERO;
    }

    @Override
    protected BigDecimal compute() {
        if (countNotNulls == 0) {
            return null;
        }
        BigDecimal sum = super.compute();
        // Computes (n*sumX2 - sum*sum) / n^2 with n = countNotNulls, rounded half up to
        // NumberUtil.getDoubleScale() digits. Values 1, 2, 3 give sum 6 and sumX2 14, so (3*14 -
        // 36) / 9 = 0.666...
        return sumX2.multiply(BigDecimal.valueOf(countNotNulls)).subtract(sum.multiply(sum)).divide(
            new BigDecimal(BigInteger.valueOf(countNotNulls).pow(2)),
            NumberUtil.getDoubleScale(), BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Account processed decimal value.
     *
     * @param number number
     * @param count distinct count
     */
    @Override
    protected void account(BigDecimal number, long count) {
        super.account(number, count);
        if (count == 1) {
            // A value 3 seen 2 times adds 9*2 = 18 to sumX2, the same as two separate additions of
            // 9.
            sumX2 = sumX2.add(number.multiply(number));
        } else {
            sumX2 = sumX2.add(number.multiply(number).multiply(BigDecimal.valueOf(count)));
        }
    }

    @Override
    protected void writeToImpl(OutputStream out) throws IOException {
        super.writeToImpl(out);
        // sumX2 follows the sum written by SumStatistic, and appendFromImpl reads the two in that
        // same order.
        Serialize.serializeBigDecimal(sumX2, out);
    }

    @Override
    protected void appendFromImpl(InputStream inp, long partCount, long partCountNotNulls) throws IOException {
        super.appendFromImpl(inp, partCount, partCountNotNulls);
        sumX2 = sumX2.add(Serialize.deserializeBigDecimal(inp));
    }
}
