/*
 * Accessors for how many results a multi-result statistic should produce.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

public interface IMultiResultColumnStatistic {
    void setCount(int count);

    int getCount();
}
