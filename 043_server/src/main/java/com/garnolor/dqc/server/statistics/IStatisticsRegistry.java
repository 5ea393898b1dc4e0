package com.garnolor.dqc.server.statistics;

/**
 * Administration side statistics repository.
 * Statistics repository takes statistics providers, periodically collects statistics from registered providers,
 * and stores statistics history in time series for later on access.
 */
public interface IStatisticsRegistry {

    /**
     * Register provided statistics provider into repository
     *
     * @param statisticsProvider statistics provider
     * @param <T>                statistics class (class which can be used in repository to find out actual statistics)
     */
    <T> void registerStatisticsProvider(IInternalStatisticsProvider<T> statisticsProvider);
}
