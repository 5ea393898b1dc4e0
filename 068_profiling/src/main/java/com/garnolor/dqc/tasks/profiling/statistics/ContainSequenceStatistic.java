/*
 * Counts values that contain the parameter, each weighted by its occurrence count; null values
 * never count.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

public class ContainSequenceStatistic extends ParamTrueValueStatisticBase {

    @Override
    protected void processValue(String value, long count) {
        if ((value != null) && (value.contains(parameter))) {
            trueValues += count;
        }
    }

}
