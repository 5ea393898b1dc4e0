/*
 * Counts every row seen in preprocessing, nulls included, as a Long.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

public class CountColumnStatistic extends SingleResultColumnStatistic {
    protected Comparable calculateResult() {
        return new Long(this.countRows);
    }
}
