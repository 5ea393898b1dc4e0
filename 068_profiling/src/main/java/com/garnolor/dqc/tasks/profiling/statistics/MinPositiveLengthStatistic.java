package com.garnolor.dqc.tasks.profiling.statistics;

class MinPositiveLengthStatistic extends MMLengthStatisticBase {

    @Override
    protected void processLength(int length, long count) {
        if (current < 0 || length > 0 && length < current) {
            current = length;
        }
    }

}
