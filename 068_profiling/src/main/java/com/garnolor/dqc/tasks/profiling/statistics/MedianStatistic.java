/*
 * Picks the median of sorted values by finding the run of equal values that covers position
 * countNotNulls/2. setCounts must run before the runs arrive so that middleIndex is set;
 * processValueCount then records the value and its run length. When parts are merged, the first
 * part's median is kept, and a second part with a median makes the result unknown through a
 * medianFreq of -1.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorer;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorerBinding;
import com.garnolor.dqc.tasks.profiling.result.StatisticResultItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class MedianStatistic extends SortedStatisticBase {

    private Object median;
    private long medianFreq;
    /**
     * Zero-based middle position among non-null values; e.g. 5 non-nulls give 2, and 4 also give
     * 2, the upper middle.
     */
    private long middleIndex;

    @Override
    public void processValueCount(Object value, long index, long count) {
        // A run covers positions index to index+count-1; e.g. index 1 with count 3 covers 1..3, so
        // middleIndex 2 selects this value with frequency 3.
        if (index <= middleIndex && index + count > middleIndex) {
            median = value;
            medianFreq = count;
        }
    }

    @Override
    public void setCounts(long count, long countNotNulls) {
        super.setCounts(count, countNotNulls);
        middleIndex = countNotNulls / 2L;
    }

    @Override
    public void reset() {
        // Clears only median, which writeToImpl then writes as the empty marker.
        median = null;
    }

    @Override
    boolean canDrillDown() {
        return true;
    }

    @Override
    public void scoreDrillDown(IDrillDownScorerBinding ddBinding, IDrillDownScorer scorer, long index) {
        // Scores 1 of 2 for the row at middleIndex and 0 for every other row.
        ddBinding.score(scorer, index == middleIndex ? 1 : 0, 2);
    }

    @Override
    protected void writeToImpl(OutputStream out) throws IOException {
        // -1 marks a part with no median; otherwise the frequency precedes the value, in the order
        // appendFromImpl reads.
        if (median == null) {
            Serialize.serializeLong(-1L, out);
        } else {
            Serialize.serializeLong(medianFreq, out);
            valueStrategy.getSerializer().serialize(median, out);
        }
    }

    @Override
    protected void appendFromImpl(InputStream inp, long partCount, long partCountNotNulls) throws IOException {
        long f = Serialize.deserializeLong(inp);
        if (f >= 0) {
            Object v = valueStrategy.getSerializer().deserialize(inp);
            // The first part with a median supplies it, and any later one sets medianFreq to -1,
            // because separate parts' medians do not give the overall median.
            if (median == null) {
                median = v;
                medianFreq = f;
            } else {
                medianFreq = -1L;
            }
        }
    }

    @Override
    protected DataTypeEnum getResultType() {
        return getValueType().toEnum();
    }

    @Override
    protected StatisticResultItem[] getResultItems() {
        // After such a merge no items are returned.
        if (medianFreq < 0L) {
            return null;
        }
        // Reports the median converted from internal form, its position middleIndex, and its run
        // length.
        return new StatisticResultItem[]{new StatisticResultItem(valueStrategy.fromInternal(median), middleIndex, Long.valueOf(medianFreq))};
    }

}
