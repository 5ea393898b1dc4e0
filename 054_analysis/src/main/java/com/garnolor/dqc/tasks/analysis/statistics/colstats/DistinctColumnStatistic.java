/*
 * Counts distinct non-null values in one processing pass by counting changes from the previously
 * kept value.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

public class DistinctColumnStatistic extends SingleResultColumnStatistic {
    protected long distinct;
    protected Object lastValue;

    protected Comparable calculateResult() {
        return new Long(this.distinct);
    }

    /**
     * A value counts only when it differs from the last non-null one, so equal values must arrive
     * next to each other, e.g. A, A, B gives 2.
     */
    public void processValue(Object aValue, long count, int iteration) {
        if (aValue != null && !aValue.equals(this.lastValue)) {
            ++this.distinct;
            this.lastValue = aValue;
        }

    }

    public int getIterationsCount() {
        return 1;
    }

    public void reset() {
        super.reset();
        this.distinct = 0L;
        this.lastValue = null;
    }
}
