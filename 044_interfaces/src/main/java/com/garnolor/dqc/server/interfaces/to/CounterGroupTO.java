/*
 * Forms a tree of counter groups in which each node carries an id, plain counters, incremental
 * counters that also hold a maximum, and child groups. MonitoringStateTO holds the top level of
 * this tree as its root groups.
 */
package com.garnolor.dqc.server.interfaces.to;

public class CounterGroupTO {

    private CounterGroupTO[] children;

    private ICounterGroupId id;

    private NumCounterTO[] counters;

    private IncrementalNumCounterTO[] incCounters;


    public NumCounterTO[] getCounters() {
        return counters;
    }

    public void setCounters(NumCounterTO[] counters) {
        this.counters = counters;
    }

    public ICounterGroupId getId() {
        return id;
    }

    public void setId(ICounterGroupId id) {
        this.id = id;
    }

    public CounterGroupTO[] getChildren() {
        return children;
    }

    public void setChildren(CounterGroupTO[] children) {
        this.children = children;
    }

    public void setIncCounters(IncrementalNumCounterTO[] incCounters) {
        this.incCounters = incCounters;
    }

    public IncrementalNumCounterTO[] getIncCounters() {
        return incCounters;
    }
}
