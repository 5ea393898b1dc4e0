package com.garnolor.dqc.tasks.profiling.statistics;

public class MinStatistic extends SimpleExtremeStatisticBase {

    public MinStatistic() {
        super(false);
    }

}
