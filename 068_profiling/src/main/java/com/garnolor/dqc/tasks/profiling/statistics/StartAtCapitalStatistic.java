package com.garnolor.dqc.tasks.profiling.statistics;

/**
 * Counts values starting with an uppercase letter; an empty string would throw at charAt(0).
 */
public class StartAtCapitalStatistic extends TrueValueStatisticBase {

    @Override
    protected void processValue(String value, long count) {
        if (value != null && Character.isUpperCase(value.charAt(0))) {
            trueValues += count;
        }
    }

}
