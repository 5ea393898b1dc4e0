/*
 * Reports the length histogram as STRING items, one for each length with a nonzero count.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.tasks.profiling.result.StatisticResultItem;

class LengthHistogramStatistic extends LengthHistogramStatisticBase {
    @Override
    protected DataTypeEnum getResultType() {
        return DataTypeEnum.STRING;
    }

    @Override
    boolean isMultiple() {
        return true;
    }

    @Override
    protected StatisticResultItem[] getResultItems() {
        // The first pass counts the nonempty buckets so the array is sized exactly, and the second
        // fills it in ascending length order; e.g. lengthMap {0,3,0,1} gives "1:3" and "3:1".
        int n = 0;
        for (int i = 0; i < lengthMap.length; i++) {
            if (lengthMap[i] > 0) {
                n++;
            }
        }
        StatisticResultItem[] out = new StatisticResultItem[n];
        n = 0;
        for (int i = 0; i < lengthMap.length; i++) {
            if (lengthMap[i] > 0) {
                out[n++] = new StatisticResultItem(i + ":" + lengthMap[i], 0L);
            }
        }
        return out;
    }

}
