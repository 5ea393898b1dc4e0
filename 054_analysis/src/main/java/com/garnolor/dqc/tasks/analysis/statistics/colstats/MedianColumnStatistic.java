/*
 * Finds the median in one processing pass, where each value arrives with its occurrence count, and
 * reports it with the data output strategy.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.analysis.statistics.results.IOutStrategy;

public class MedianColumnStatistic extends SingleResultColumnStatistic {
    protected Comparable median;
    /**
     * Number of non-null occurrences passed so far, which is where the current value's run starts.
     */
    private long actualPos = 0;


    /**
     * Doubling both sides avoids halving countNotNulls: with 5 values in runs a×2, b×1, c×2, b's
     * run spans positions 2 to 3 and covers position 2, so b is kept; with an even count the upper
     * of the two middle values wins.
     */
    @Override
    public void processValue(Object aValue, long count, int iteration) {
        if (aValue != null) {
            // the value whose run of occurrences covers the middle position
            if (countNotNulls >= actualPos * 2 && countNotNulls < (actualPos + count) * 2) {
                median = (Comparable) aValue;
            }
            actualPos += count;
        }
    }

    @Override
    protected Comparable calculateResult() {
        return median;
    }

    @Override
    public int getIterationsCount() {
        return 1;
    }


    @Override
    public boolean getCanAttachRecord() {
        return true;
    }

    protected IOutStrategy getResultOutStrategy(RuntimeDataType columnType) {
        return getDataOutStrategy(columnType);
    }

    public void reset() {
        super.reset();
        actualPos = 0;
        median = null;
    }
}
