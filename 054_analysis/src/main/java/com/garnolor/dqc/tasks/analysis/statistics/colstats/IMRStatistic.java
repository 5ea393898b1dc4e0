/*
 * Statistic state that can merge another instance and be adapted to a type.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

public interface IMRStatistic {

    void merge(IMRStatistic iMRStatistic);

    <T> T adaptTo(Class<T> cl);
}
