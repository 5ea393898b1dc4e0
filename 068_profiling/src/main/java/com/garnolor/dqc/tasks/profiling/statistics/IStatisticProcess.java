/*
 * Defines the callbacks a statistic receives: single values, total and non-null counts, runs of
 * equal values with a starting index, drill-down scoring by index, and reset. Each implementation
 * also contributes a profiling result.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorer;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorerBinding;
import com.garnolor.dqc.tasks.profiling.common.IProfilingResultContributor;

public interface IStatisticProcess<R> extends IProfilingResultContributor<R> {

    void processValue(Object value);

    void setCounts(long count, long countNotNulls);

    /**
     * index is the position of the first of count equal values, as MedianStatistic and
     * QuantilesStatistic use it.
     */
    void processValueCount(Object value, long index, long count);
    
    void scoreDrillDown(IDrillDownScorerBinding ddBinding, IDrillDownScorer scorer, long index);

    void reset();

}
