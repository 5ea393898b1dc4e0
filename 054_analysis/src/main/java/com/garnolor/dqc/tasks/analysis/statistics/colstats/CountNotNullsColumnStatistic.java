/*
 * Reports how many preprocessed values were not null, as a Long.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

public class CountNotNullsColumnStatistic extends SingleResultColumnStatistic {
    protected Comparable calculateResult() {
        return new Long(this.countNotNulls);
    }
}
