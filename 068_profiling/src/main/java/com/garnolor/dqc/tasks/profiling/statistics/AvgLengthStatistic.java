/*
 * Average string length: it sums length times occurrence count and divides by the not-null count
 * when the result is built. For merging it writes the running sum as one long, and reading adds
 * that long to the local sum.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.tasks.profiling.result.StatisticResultItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

class AvgLengthStatistic extends StringLengthStatisticBase {

    private long sumLen = 0;

    @Override
    protected void processLength(int length, long count) {
        // The int is widened to long; for example, length 4 seen 3 times adds 12.
        sumLen += length * count;
    }

    @Override
    public void reset() {
        super.reset();
        sumLen = 0;
    }

    @Override
    protected DataTypeEnum getResultType() {
        return DataTypeEnum.FLOAT;
    }

    @Override
    protected StatisticResultItem[] getResultItems() {
        // With no non-null values the result is 0 instead of a division by zero.
        if (countNotNulls == 0)
            return new StatisticResultItem[] {
                new StatisticResultItem(new BigDecimal(BigInteger.ZERO), 0l)
            };
        return new StatisticResultItem[] {
            new StatisticResultItem(new BigDecimal((double) sumLen / countNotNulls), 0)
        };
    }

    @Override
    protected void writeToImpl(OutputStream out) throws IOException {
        Serialize.serializeLong(sumLen, out);
    }

    @Override
    protected void appendFromImpl(InputStream inp, long partCount, long partCountNotNulls) throws IOException {
        // Only the sum is merged; the part counts are not used in this method.
        sumLen += Serialize.deserializeLong(inp);
    }

}
