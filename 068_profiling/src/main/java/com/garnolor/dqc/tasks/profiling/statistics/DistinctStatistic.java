/*
 * Calls inc once per sorted value group, whatever that group's count.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

class DistinctStatistic extends SortedCountStatisticBase {

    @Override
    public void processValueCount(Object value, long index, long count) {
        inc();
    }

}
