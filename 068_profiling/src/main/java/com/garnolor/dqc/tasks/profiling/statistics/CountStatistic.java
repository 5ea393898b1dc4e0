/*
 * Reports the total count, nulls included, from the base class.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

class CountStatistic extends CountStatisticBase {

    @Override
    protected long getCount() {
        return count;
    }

}
