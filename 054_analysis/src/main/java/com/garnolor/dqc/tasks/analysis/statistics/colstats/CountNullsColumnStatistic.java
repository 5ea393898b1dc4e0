/*
 * Reports nulls as total rows minus non-nulls, e.g. 5 rows with 3 set give 2.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

public class CountNullsColumnStatistic extends SingleResultColumnStatistic {
    protected Comparable calculateResult() {
        return new Long(this.countRows - this.countNotNulls);
    }
}
