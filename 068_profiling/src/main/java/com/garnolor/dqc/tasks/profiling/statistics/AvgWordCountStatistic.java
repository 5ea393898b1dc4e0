/*
 * Average word count per non-null value: it sums word count times occurrence count and divides by
 * the not-null count when the result is built. For merging it writes the running sum as one long,
 * and reading adds that long to the local sum.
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

public class AvgWordCountStatistic extends WordCountStatisticBase {

    private long sumWordCount;

    @Override
    protected void processWordCount(int wordCount, long count) {
        // The int is widened to long; for example, 3 words seen 5 times adds 15.
        sumWordCount += wordCount * count;
    }

    @Override
    public void reset() {
        super.reset();
        sumWordCount = 0;
    }

    @Override
    protected DataTypeEnum getResultType() {
        return DataTypeEnum.FLOAT;
    }

    @Override
    protected StatisticResultItem[] getResultItems() {
        // No non-null values gives 0 rather than dividing by zero.
        if (countNotNulls == 0) {
            return new StatisticResultItem[]{new StatisticResultItem(new BigDecimal(BigInteger.ZERO), 0)};
        }
        // Double division: a sum of 7 over 2 values gives 3.5.
        return new StatisticResultItem[]{new StatisticResultItem(new BigDecimal(((double) sumWordCount) / countNotNulls), 0)};
    }

    @Override
    protected void writeToImpl(OutputStream out) throws IOException {
        Serialize.serializeLong(sumWordCount, out);
    }

    @Override
    protected void appendFromImpl(InputStream inp, long partCount, long partCountNotNulls) throws IOException {
        // Only the sum is merged; the part counts are not used here.
        sumWordCount += Serialize.deserializeLong(inp);
    }

}
