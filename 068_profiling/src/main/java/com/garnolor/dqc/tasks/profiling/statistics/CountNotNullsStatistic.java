/*
 * Reports the not-null count held by the base class.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

class CountNotNullsStatistic extends CountStatisticBase {

    @Override
    protected long getCount() {
        return countNotNulls;
    }

}
