package com.garnolor.dqc.tasks.profiling.statistics;

/**
 * Counts values starting with the parameter string.
 */
public class StartAtSequenceStatistic extends ParamTrueValueStatisticBase {

    @Override
    protected void processValue(String value, long count) {
        if (value != null && value.startsWith(parameter)) {
            trueValues += count;
        }
    }

}
