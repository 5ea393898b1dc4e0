package com.garnolor.dqc.server.statistics;

/**
 * Holder of statistics objects with statistics obtainment time.
 * @param <T> statistics object class
 */
public class StatisticsAtTime<T> {

    private final long time;
    private final T statistics;

    public long getTime() {
        return time;
    }

    public T getStatistics() {
        return statistics;
    }

    public StatisticsAtTime(T statistics) {
        this.statistics = statistics;
        // The timestamp is taken at construction, so it records when the holder was created, not
        // when the provider computed the values.
        time = System.currentTimeMillis();
    }



}
