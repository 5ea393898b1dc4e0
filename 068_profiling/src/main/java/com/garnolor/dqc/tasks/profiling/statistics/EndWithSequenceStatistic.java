/*
 * Counts values ending with the parameter, each weighted by its occurrence count; null values
 * never count.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

public class EndWithSequenceStatistic extends ParamTrueValueStatisticBase {

    @Override
    protected void processValue(String value, long count) {
        if ((value != null)  && (value.endsWith(parameter))) {
            trueValues += count;
        }
    }

}
