/*
 * Passes false to ExtremeStatisticBase, the opposite of LastXStatistic, which passes true.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

class FirstXStatistic extends ExtremeStatisticBase {

    public FirstXStatistic() {
        super(false);
    }

}
