/*
 * Keeps one node of a tree of metrics and nested groups, each keyed by a local id that is unique
 * within its map. The create methods build a metric bound to this group and register it. Metrics
 * and subgroups unregister themselves through removeMetric and removeSubGroup when disposed.
 * Dotted full ids come from walking the parent chain. Disposing a group detaches it from its
 * parent, then disposes everything beneath it.
 */
package com.garnolor.dqc.server.internal.metrics;

import com.garnolor.dqc.server.metrics.IMetric;
import com.garnolor.dqc.server.metrics.IMetricGroup;
import com.garnolor.dqc.server.metrics.IMetricValueProvider;
import com.garnolor.dqc.server.metrics.MetricUnit;
import com.garnolor.dqc.server.metrics.spi.IMetricDefinition;
import com.garnolor.dqc.server.metrics.spi.IMetricRegistryGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of metric group.
 */
public class MetricGroupImpl implements IMetricRegistryGroup {

    private String id;

    private String name;

    /**
     * Null only for a root group; getFullId and dispose both treat null as the top of the tree.
     */
    private MetricGroupImpl parent;

    /**
     * Metric and group maps are guarded by locking the map itself; single lookups by id take the
     * same lock.
     */
    private Map<String, AbstractMetricImpl> metricMap = new HashMap<>();

    private Map<String, MetricGroupImpl> groupMap = new HashMap<>();

    public MetricGroupImpl(String id, String name, MetricGroupImpl parent) {
        this.id = id;
        this.name = name;
        this.parent = parent;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getFullId() {
        // Recurses up the parent chain, so root 'server' yields 'server' and its subgroup 'jvm'
        // yields 'server.jvm'.
        StringBuilder sb = new StringBuilder();
        if (parent != null) {
            sb.append(parent.getFullId()).append(".");
        }
        sb.append(id);
        return sb.toString();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public IMetricGroup getParent() {
        return parent;
    }

    @Override
    public IMetric getMetric(String id) {
        synchronized (metricMap) {
            return metricMap.get(id);
        }
    }

    @Override
    public IMetricGroup getSubGroup(String id) {
        synchronized (groupMap) {
            return groupMap.get(id);
        }
    }

    @Override
    public IMetric[] getMetrics() {
        synchronized (metricMap) {
            // Returns an array copied under the lock, so callers can iterate it while metrics are
            // added or removed.
            return metricMap.values().toArray(new IMetric[metricMap.size()]);
        }
    }

    @Override
    public IMetricGroup[] getSubGroups() {
        synchronized (groupMap) {
            return groupMap.values().toArray(new IMetricGroup[groupMap.size()]);
        }
    }

    @Override
    public IMetricDefinition createAdditiveMetric(String id, String name, IMetricValueProvider valueProvider, MetricUnit unit) {
        // The duplicate check, the construction and the insertion all run under one lock, so two
        // callers cannot both register the same id. If the metric constructor throws, put is never
        // reached and the map stays unchanged.
        synchronized (metricMap) {
            if (metricMap.containsKey(id)) {
                throw new IllegalArgumentException("Resource metric with id '" + id + "' already exists.");
            }
            AbstractMetricImpl metric = new AdditiveMetric(id, name, valueProvider, this, unit);
            metricMap.put(id, metric);
            return metric;
        }
    }

    @Override
    public IMetricDefinition createStatusMetric(String id, String name, IMetricValueProvider valueProvider, MetricUnit unit) {
        synchronized (metricMap) {
            if (metricMap.containsKey(id)) {
                throw new IllegalArgumentException("Resource metric with id '" + id + "' already exists.");
            }
            AbstractMetricImpl metric = new StatusMetric(id, name, valueProvider, this, unit);
            metricMap.put(id, metric);
            return metric;
        }
    }

    @Override
    public IMetricDefinition createTimeDividedMetric(String id, String name, IMetric metricA, long timeUnit, MetricUnit unit) {
        synchronized (metricMap) {
            if (metricMap.containsKey(id)) {
                throw new IllegalArgumentException("Resource metric with id '" + id + "' already exists.");
            }
            TimeDividedMetric metric = new TimeDividedMetric(id, name, this, metricA, timeUnit, unit);
            metricMap.put(id, metric);
            return metric;
        }
    }

    @Override
    public IMetricDefinition createDeltaDividedMetric(String id, String name, IMetric metricA, IMetric metricB, MetricUnit unit) {
        synchronized (metricMap) {
            if (metricMap.containsKey(id)) {
                throw new IllegalArgumentException("Resource metric with id '" + id + "' already exists.");
            }
            DeltaDividedMetric metric = new DeltaDividedMetric(id, name, this, metricA, metricB, unit);
            metricMap.put(id, metric);
            return metric;
        }
    }

    @Override
    public IMetricDefinition createValueDividedMetric(String id, String name, IMetric metricA, IMetric metricB, MetricUnit unit) {
        synchronized (metricMap) {
            if (metricMap.containsKey(id)) {
                throw new IllegalArgumentException("Resource metric with id '" + id + "' already exists.");
            }
            ValueDividedMetric metric = new ValueDividedMetric(id, name, this, metricA, metricB, unit);
            metricMap.put(id, metric);
            return metric;
        }
    }

    @Override
    public IMetricDefinition createMultipliedMetric(String id, String name, IMetric ametricA, IMetric metricB, MetricUnit unit) {
        synchronized (metricMap) {
            if (metricMap.containsKey(id)) {
                throw new IllegalArgumentException("Resource metric with id '" + id + "' already exists.");
            }
            MultipliedMetric metric = new MultipliedMetric(id, name, this, ametricA, metricB, unit);
            metricMap.put(id, metric);
            return metric;
        }
    }

    @Override
    public IMetricRegistryGroup createSubGroup(String id, String name) {
        synchronized (groupMap) {
            if (groupMap.containsKey(id)) {
                throw new IllegalArgumentException("Metric group with id '" + id + "' already exists.");
            }
            MetricGroupImpl group = new MetricGroupImpl(id, name, this);
            groupMap.put(id, group);
            return group;
        }
    }

    /**
     * Called by a metric's dispose; returns the removed metric, or null if the id was absent.
     */
    public IMetricDefinition removeMetric(String id) {
        synchronized (metricMap) {
            return metricMap.remove(id);
        }
    }

    /**
     * Called by a subgroup's dispose; returns the removed group, or null if the id was absent.
     */
    public IMetricRegistryGroup removeSubGroup(String id) {
        synchronized (groupMap) {
            return groupMap.remove(id);
        }
    }

    @Override
    public void dispose() {
        // Detaching from the parent first means lookups can no longer reach this group before its
        // contents are torn down.
        if (parent != null) {
            parent.removeSubGroup(id);
        }
        // Iterates a copy because each metric's dispose removes itself from metricMap, which would
        // otherwise change the map during iteration.
        for (IMetricDefinition metric : new ArrayList<>(metricMap.values())) {
            metric.dispose();
        }
        // A copy is used for the same reason: each subgroup removes itself from groupMap, then
        // disposes its own contents recursively.
        for (MetricGroupImpl group : new ArrayList<>(groupMap.values())) {
            group.dispose();
        }
    }

    @Override
    public IMetricRegistryGroup getParentProvider() {
        return parent;
    }
}
