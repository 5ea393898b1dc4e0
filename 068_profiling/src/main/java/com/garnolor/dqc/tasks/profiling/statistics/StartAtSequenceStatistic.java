package com.garnolor.dqc.tasks.profiling.statistics;

/**
 * Counts values starting with the parameter string; each call adds one regardless of count.
 */
public class StartAtSequenceStatistic extends ParamTrueValueStatisticBase {

    @Override
    protected void processValue(String value, long count) {
        if (value != null && value.startsWith(parameter)) {
            trueValues++;
        }
    }

}
