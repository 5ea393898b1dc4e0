package com.garnolor.dqc.server.statistics;

/**
 * Interface for all statistics providers.
 */
public interface IStatisticsProvider<T> {

    /**
     * Return current statistics.
     *
     * @return current statistics
     */
    T getCurrentStatistics();

    /**
     * Return time series of statistics.
     * Time series is time intervals for virtually immediate obtainment of statistics for several time periods.
     *
     * @return time series of statistics
     */
    StatisticsAtTime<T>[] getStatisticsTimeSeries();


}
