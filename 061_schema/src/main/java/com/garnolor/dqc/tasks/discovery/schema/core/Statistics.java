/*
 * Per-column result arrays indexed by global column index. unique and key start true and are set
 * to false when a column is disqualified. counts and distinctCounts start at zero.
 */
package com.garnolor.dqc.tasks.discovery.schema.core;

import java.util.Arrays;

public class Statistics {

    public final int columnsCount;
    public final long[] counts;
    public final long[] distinctCounts;
    public final boolean[] unique;
    public final boolean[] key;

    public Statistics(int columnsCount) {
        this.columnsCount = columnsCount;
        this.counts = new long[columnsCount];
        this.distinctCounts = new long[columnsCount];
        this.unique = new boolean[columnsCount];
        Arrays.fill(this.unique, true);
        this.key = new boolean[columnsCount];
        Arrays.fill(this.key, true);
    }

}
