/*
 * Reports nulls as the total minus the not-nulls, e.g. 10-7=3.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

class CountNullsStatistic extends CountStatisticBase {

    @Override
    protected long getCount() {
        return count - countNotNulls;
    }

}
