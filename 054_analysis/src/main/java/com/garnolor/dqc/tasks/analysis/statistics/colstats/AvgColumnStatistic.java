/*
 * Average statistic built on the running sum and non-null count kept by SumColumnStatistic, also
 * accepting date-time and day columns.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.analysis.statistics.results.IOutStrategy;

import java.math.BigDecimal;

public class AvgColumnStatistic extends SumColumnStatistic {

    /**
     * Null when no non-null value was seen; otherwise the sum divided by the count, rounded
     * half-up to PRECISION decimal places, e.g. a sum of 10 over 4 values gives 2.5.
     */
    protected Comparable calculateResult() {
        if (countNotNulls == 0) {
            return null;
        }
        return new SumColumnStatistic.PrecResult(sumX.divide(new BigDecimal(countNotNulls), PRECISION, BigDecimal.ROUND_HALF_UP));
    }

    public boolean getCanAttachRecord() {
        return true;
    }

    /**
     * Uses the data strategy, so day and date-time columns get a DateOutStrategy.
     */
    protected IOutStrategy getResultOutStrategy(RuntimeDataType columnType) {
        return getDataOutStrategy(columnType);
    }


    public boolean suportsColumnType(RuntimeDataType type) {
        return type.isDateTime() || type.isDay() ? true : super.suportsColumnType(type);
    }
}
