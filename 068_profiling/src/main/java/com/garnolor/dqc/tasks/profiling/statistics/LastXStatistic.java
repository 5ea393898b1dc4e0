/*
 * Passes true to ExtremeStatisticBase, mirroring FirstXStatistic, which passes false.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

class LastXStatistic extends ExtremeStatisticBase {

    public LastXStatistic() {
        super(true);
    }

}
