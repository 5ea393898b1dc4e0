/*
 * Keeps the first non-null values seen in one processing pass, up to the capacity of the results
 * array, and reports them with the data output strategy.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.analysis.statistics.results.IOutStrategy;

public class FirstXColumnStatistic extends MultiResultColumnStatistic {
    private Object lastValue = null;

    /**
     * Nulls and consecutive repeats are skipped, and capacity is checked before storing, e.g.
     * capacity 3 with A, A, B, C, D keeps A, B, C.
     */
    public void processValue(Object aValue, long count, int iteration) {
        if (aValue == null || this.results.length == 0) {
            return;
        }

        if (this.numResults < this.results.length && !aValue.equals(this.lastValue)) {
            this.results[this.numResults++] = (Comparable) aValue;
            this.lastValue = aValue;
        }
    }

    public boolean getCanAttachRecord() {
        return false;
    }

    /**
     * With zero capacity no processing pass is requested.
     */
    public int getIterationsCount() {
        return this.results.length == 0 ? 0 : 1;
    }

    protected IOutStrategy getResultOutStrategy(RuntimeDataType columnType) {
        return getDataOutStrategy(columnType);
    }

    public void reset() {
        super.reset();
        this.lastValue = null;
    }


}
