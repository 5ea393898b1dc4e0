/*
 * Holds what every metric class here shares: a fixed id, a display name that can be renamed, a
 * fixed unit and the group that owns the metric. Both the full id and disposal go through that
 * owning group, so a metric is reached and removed only through the group that created it.
 */
package com.garnolor.dqc.server.internal.metrics;

import com.garnolor.dqc.server.metrics.IMetric;
import com.garnolor.dqc.server.metrics.MetricUnit;
import com.garnolor.dqc.server.metrics.spi.IMetricDefinition;
import com.garnolor.dqc.server.metrics.spi.IMetricRegistryGroup;

/**
 * Abstract implementation of metric. Metrics that depend on sub-metrics should derive from
 * {@link DerivedMetric}, atomic metrics may implement {@link AtomicMetric}.
 */
public abstract class AbstractMetricImpl implements IMetricDefinition {

    private final String id;

    private String name;

    private final MetricUnit unit;

    private final MetricGroupImpl parent;

    protected AbstractMetricImpl(String id, String name, MetricGroupImpl parent, MetricUnit unit) {
        this.id = id;
        this.name = name;
        this.parent = parent;
        this.unit = unit;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getFullId() {
        // Joins the parent's dotted path to this id, e.g. group 'server.jvm' and id 'heap' give
        // 'server.jvm.heap'; a metric always needs a non-null parent.
        return parent.getFullId() + "." + id;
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
    public IMetricRegistryGroup getParent() {
        return parent;
    }

    @Override
    public MetricUnit getUnit() {
        return unit;
    }

    @Override
    public void dispose() {
        // All that disposal does here is remove this id from the parent's metric map; every
        // subclass shown reaches this through super.dispose().
        parent.removeMetric(id);
    }

    public IMetric getMetric() {
        return this;
    }

}
