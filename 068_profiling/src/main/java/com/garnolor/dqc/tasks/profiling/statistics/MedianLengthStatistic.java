/*
 * Derives the median length from the base's length histogram.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

import com.garnolor.dqc.tasks.profiling.result.StatisticResultItem;

class MedianLengthStatistic extends LengthHistogramStatisticBase {

    @Override
    protected StatisticResultItem[] getResultItems() {
        int med = 0;
        int i = 0;
        // idx accumulates the counts of the buckets passed, and med is the last length reached
        // while 2*idx < countNotNulls. E.g. counts {0,2,3} with 5 non-nulls reach i=2 at idx 2
        // (4<5), so med is 2.
        for (long idx = 0L; i < lengthMap.length && 2L * idx < countNotNulls; idx += lengthMap[i], i++) {
            med = i;
        }

        return new StatisticResultItem[]{new StatisticResultItem(new Integer(med), 0L)};
    }

}
