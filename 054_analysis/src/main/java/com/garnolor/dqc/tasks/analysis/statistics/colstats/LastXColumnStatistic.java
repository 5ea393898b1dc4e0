/*
 * Keeps the most recent non-null values, skipping repeats of the previous value, in a circular
 * buffer filled from the top down, and reports them newest first.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.analysis.statistics.results.IOutStrategy;

public class LastXColumnStatistic extends MultiResultColumnStatistic {
    private Object lastValue = null;
    /**
     * Index of the newest value. It moves down on each store and wraps from 0 to the array length,
     * so reading from ptr onward goes from newest to oldest.
     */
    private int ptr = 0;

    /**
     * Returns the value that lies resultRow places after the newest, wrapping past the array end.
     */
    protected Comparable calculateResult(int resultRow) {
        int index = this.ptr + resultRow;
        if (index >= this.results.length) {
            index = index - this.results.length;
        }

        return this.results[index];
    }

    /**
     * Unrolls the ring into newest-first order: with capacity 3 and values A, B, C, D, ptr is 2
     * and the buffer holds C, B, D, so back is 1 and the two copies give D, then C, B.
     */
    protected Comparable[] getResults() {
        Comparable[] res = new Comparable[this.numResults];
        if (this.numResults > 0) {
            int back = this.results.length - this.ptr;
            System.arraycopy(this.results, this.ptr, res, 0, back);
            System.arraycopy(this.results, 0, res, back, this.numResults - back);
        }

        return res;
    }

    /**
     * Nulls and repeats of the previous value are skipped; once numResults reaches capacity it
     * stops growing, and the oldest entry is overwritten.
     */
    public void processValue(Object aValue, long count, int iteration) {
        if (aValue == null || this.results.length == 0) {
            return;
        }

        if (!aValue.equals(this.lastValue)) {
            if (this.ptr == 0) {
                this.ptr = this.results.length;
            }

            this.results[--this.ptr] = (Comparable) aValue;
            this.lastValue = aValue;
            if (this.numResults < this.results.length) {
                ++this.numResults;
            }
        }
    }

    public boolean getCanAttachRecord() {
        return false;
    }

    public int getIterationsCount() {
        return this.results.length == 0 ? 0 : 1;
    }

    protected IOutStrategy getResultOutStrategy(RuntimeDataType columnType) {
        return getDataOutStrategy(columnType);
    }

    public void reset() {
        super.reset();
        this.ptr = 0;
        this.lastValue = null;
    }

}
