/*
 * Tracks the longest string length among non-null values.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

public class MaxLengthColumnStatistic extends StrlenColumnStatistic {
    /**
     * -1 marks that no non-null value has been seen yet; a real length is never negative.
     */
    private int aggregate = -1;

    /**
     * Example: "" and "abc" give 3, while only nulls give null.
     */
    protected Comparable calculateResult() {
        return aggregate < 0 ? null : new Long((long) aggregate);
    }

    public boolean getCanAttachRecord() {
        return false;
    }

    public void preprocessValue(Object aValue) {
        if (aValue != null) {
            int l = ((String) aValue).length();
            if (l > aggregate) {
                aggregate = l;
            }
        }
    }

    public void reset() {
        super.reset();
        aggregate = -1;
    }
}
