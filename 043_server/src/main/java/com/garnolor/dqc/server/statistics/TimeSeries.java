package com.garnolor.dqc.server.statistics;

import java.util.LinkedList;

/**
 * Indicates set of time intervals and solver of statistics in those time points. 
 * Time series is used as statistics carrier over some time period. 
 * 
 * @param <T> statistics objects contained in time series
 */
public class TimeSeries<T> {
    
    private LinkedList<StatisticsAtTime<T>> series = new LinkedList<StatisticsAtTime<T>>();
    
    private final  int capacity;

    public TimeSeries(int capacity) {
        this.capacity = capacity;
    }

    public void addStatistics(T statistics) {
        // Drops the oldest entry once full, so the series holds at most capacity samples in
        // insertion order; with capacity 3, adding a fourth sample evicts the first.
        if (series.size() >= capacity) {
            series.remove(0);
        }
        series.add(new StatisticsAtTime<T>(statistics));
    }

    public StatisticsAtTime<T>[] getStatistics() {
        // Returns a new array each call, so callers cannot alter the stored series through it.
        return  series.toArray(new StatisticsAtTime[series.size()]);
    }
}
