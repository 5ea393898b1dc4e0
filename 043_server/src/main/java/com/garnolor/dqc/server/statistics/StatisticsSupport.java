/*
 * Collects and keeps statistics history for registered providers and exposes it to readers by
 * statistics class. Registration wraps each provider in a container that owns a bounded time
 * series, and a daemon thread started by startSeriesCollecting appends a fresh sample from every
 * container each interval. Lookups return a view whose current statistics come live from the
 * provider, while the history comes from the stored series. History stays empty until collecting
 * is started.
 */
package com.garnolor.dqc.server.statistics;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Repository of statistics providers.
 * Implementation of both {@link com.garnolor.dqc.server.statistics.IStatisticsRegistry} and
 * {@link com.garnolor.dqc.server.statistics.IStatisticsSupport}.
 */
public class StatisticsSupport implements IStatisticsRegistry, IStatisticsSupport {

    private static final int DEFAULT_INTERVAL_IN_SEC = 10;
    /**
     * 12 * 60 = 720 samples; at the default 10 s interval this holds 7200 s, or two hours of
     * history.
     */
    private static final int CAPACITY = 12 * 60;

    private int capacity = CAPACITY;

    private int intervalInMillis = DEFAULT_INTERVAL_IN_SEC * 1000;

    /**
     * Copy-on-write, so providers may be registered while the collecting thread iterates.
     */
    private final Collection<StatisticsContainer<?>> statisticsContainers = new CopyOnWriteArrayList<StatisticsContainer<?>>();

    private class StatisticsContainer<T> {

        private final TimeSeries<T> statisticsTimeSeries;

        public TimeSeries<T> getStatisticsTimeSeries() {
            return statisticsTimeSeries;
        }

        private final IInternalStatisticsProvider<T> statisticsProvider;

        public StatisticsContainer(IInternalStatisticsProvider<T> statisticsProvider) {
            this.statisticsProvider = statisticsProvider;
            // The series is sized from capacity when the provider is registered.
            statisticsTimeSeries = new TimeSeries<T>(capacity);
        }

        /**
         * Invoked by the collecting thread; once the series is full, the oldest sample is dropped
         * before the new one is appended.
         */
        public void saveStatistics() {
            statisticsTimeSeries.addStatistics(statisticsProvider.getStatistics());
        }

        public T getStatistics() {
            return statisticsProvider.getStatistics();
        }

        public Class<T> getStatisticsClass() {
            return statisticsProvider.getStatisticsClass();
        }
    }

    @Override
    public <T> void registerStatisticsProvider(IInternalStatisticsProvider<T> statisticsProvider) {
        statisticsContainers.add(new StatisticsContainer<T>(statisticsProvider));
    }

    private <T> StatisticsContainer<T> castStatisticsContainer(StatisticsContainer<?> statisticsContainer) {
        return (StatisticsContainer<T>) statisticsContainer;
    }

    /**
     * Linear scan that returns the first container whose provider reports an equal class, so when
     * a class is registered twice, the earliest registration wins. A null class or no match gives
     * null.
     */
    private <T> StatisticsContainer<T> getStatisticsContainer(Class<T> statisticsClass) {
        if (statisticsClass == null) {
            return null;
        }
        for (StatisticsContainer<?> statsContainer : statisticsContainers) {
            if (statisticsClass.equals(statsContainer.getStatisticsClass())) {
                return castStatisticsContainer(statsContainer);
            }
        }
        return null;
    }

    private SeriesCollectingTask task = new SeriesCollectingTask();

    public void startSeriesCollecting() {
        Thread thread = new Thread(task);
        // As a daemon, the thread does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    private class SeriesCollectingTask implements Runnable {

        private volatile boolean stopped = false;

        @Override
        public void run() {
            try {
                while (!stopped) {
                    // Sleeping before collecting means the first sample appears one interval after
                    // start.
                    Thread.sleep(intervalInMillis);
                    for (StatisticsContainer<?> statsContainer : statisticsContainers) {
                        statsContainer.saveStatistics();
                    }
                }
            } catch (InterruptedException e) {
                // finish running...
            }
        }

        /**
         * The flag is checked only after a sleep and a full collection pass, so the thread ends up
         * to one interval later.
         */
        public void stop() {
            stopped = true;
        }
    }

    @Override
    public <T> IStatisticsProvider<T> getStatisticsProvider(final Class<T> statisticsClass) {
        final StatisticsContainer<T> statsContainer = getStatisticsContainer(statisticsClass);
        if (statsContainer == null) {
            return null;
        }
        return new IStatisticsProvider<T>() {

            @Override
            public T getCurrentStatistics() {
                return statsContainer.getStatistics();
            }

            @Override
            public StatisticsAtTime<T>[] getStatisticsTimeSeries() {
                // Returns an array built from the series at call time.
                TimeSeries<T> statisticsTimeSeries = statsContainer.getStatisticsTimeSeries();
                return statisticsTimeSeries.getStatistics();
            }
        };
    }

    public void stop() {
        task.stop();
    }
}
