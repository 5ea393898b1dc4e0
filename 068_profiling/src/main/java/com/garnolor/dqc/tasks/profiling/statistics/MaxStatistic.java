/*
 * Passes true to SimpleExtremeStatisticBase, which keeps the last run and the larger value on
 * merge.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

public class MaxStatistic extends SimpleExtremeStatisticBase {

    public MaxStatistic() {
        super(true);
    }

}
