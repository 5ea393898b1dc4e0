package com.garnolor.dqc.tasks.profiling.statistics;

public class MinWordCountStatistic extends MMWordCountStatisticBase {
    @Override
    protected void processWordCount(int length, long count) {
        if (current < 0 || length < current) {
            current = length;
        }
    }
}
