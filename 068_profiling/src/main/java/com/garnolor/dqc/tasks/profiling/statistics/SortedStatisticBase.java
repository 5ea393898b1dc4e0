/*
 * Marks statistics as needing sorted input and passes each accounted value on as one run.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

public abstract class SortedStatisticBase extends StatisticBase {

    @Override
    boolean needSorting() {
        return true;
    }

    @Override
    protected void accountImpl(Object value, long count) {
        // Index 0 is passed because no position is known on this path.
        processValueCount(value, 0L, count);
    }

}
