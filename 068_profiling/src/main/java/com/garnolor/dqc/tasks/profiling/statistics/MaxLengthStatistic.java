/*
 * Keeps the largest length; the initial -1 is beaten by any length, including 0.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

class MaxLengthStatistic extends MMLengthStatisticBase {

    @Override
    protected void processLength(int length, long count) {
        if (length > current) {
            current = length;
        }
    }

}
