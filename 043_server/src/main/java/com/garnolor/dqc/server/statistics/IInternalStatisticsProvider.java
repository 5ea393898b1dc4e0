package com.garnolor.dqc.server.statistics;

/**
 * Interface for statistics provider implementation.
 * Statistics provider is allowed to have right to access to service parts needed for statistics collection.
 */
public interface IInternalStatisticsProvider<T> {

    /**
     * Get statistics from provider. Implementations HAVE TO assure that the statistics is thread safe.
     *
     * @return retrieved statistics
     */
    T getStatistics();

    /**
     * Returns class implemented by {@link T} to be able to register statistics into repository.
     *
     * @return class implemented by {@link T}
     */
    Class<T> getStatisticsClass();

}
