package com.garnolor.dqc.tasks.profiling.statistics;

/**
 * Unique statistic (number of values which are present exactly once)
 */
class UniqueStatistic extends SortedCountStatisticBase {
    @Override
    public void processValueCount(Object value, long index, long count) {
        // A count below 2 means the value occurred exactly once.
        if (count < 2) {
            inc();
        }
    }
}
