package com.garnolor.dqc.server.statistics;

/**
 * User side statistics repository.
 * Through statistics support it is up to user part to obtain access to previously registered statistics providers.
 */
public interface IStatisticsSupport {

    /**
     * Get statistics provider that can provide statistics of class designed by {@link T}. <code>null</code> If there is
     * no such provider.
     *
     * @param statisticsClass statistics class
     * @param <T>             statistics
     * @return statistics provider that can serve provider of statistics of class designed by {@link T }
     */
    <T> IStatisticsProvider<T> getStatisticsProvider(Class<T> statisticsClass);


}
