/*
 * Keeps the largest word count; any count beats the initial -1.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

public class MaxWordCountStatistic extends MMWordCountStatisticBase {
    @Override
    protected void processWordCount(int length, long count) {
        if (length > current) {
            current = length;
        }
    }
}
