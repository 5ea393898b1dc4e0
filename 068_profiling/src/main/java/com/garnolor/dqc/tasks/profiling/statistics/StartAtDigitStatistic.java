package com.garnolor.dqc.tasks.profiling.statistics;

/**
 * Counts values starting with a digit; an empty string would throw at charAt(0).
 */
public class StartAtDigitStatistic extends TrueValueStatisticBase {

    @Override
    protected void processValue(String value, long count) {
        if (value != null && Character.isDigit(value.charAt(0))) {
            trueValues += count;
        }
    }

}
