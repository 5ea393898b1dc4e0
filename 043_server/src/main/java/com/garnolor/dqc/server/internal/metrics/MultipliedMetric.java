/*
 * Yields the product of two metrics' current values. Each input is evaluated with its own
 * sub-store of the history store, named by this metric's full id plus ':metricA' or ':metricB'.
 */
package com.garnolor.dqc.server.internal.metrics;

import com.garnolor.dqc.server.metrics.IMetric;
import com.garnolor.dqc.server.metrics.IMetricHistoryStore;
import com.garnolor.dqc.server.metrics.MetricUnit;

/**
 * Metric that multiplies its two elementary sub-metrics. If both sub-metrics are additive, fails to create metric.
 */
public class MultipliedMetric extends AbstractMetricImpl implements DerivedMetric {

    private final IMetric metricA;

    private final IMetric metricB;

    public MultipliedMetric(String id, String name, MetricGroupImpl parent, IMetric metricA, IMetric metricB, MetricUnit unit) {
        super(id, name, parent, unit);
        // Only the case where both inputs are AdditiveMetric is rejected; one additive input, or
        // none, is accepted.
        if ((metricA instanceof AdditiveMetric) && (metricB instanceof AdditiveMetric)) {
            throw new IllegalArgumentException("MultipliedMetric makes sense if at least one of the metrics is status metric");
        }

        this.metricA = metricA;
        this.metricB = metricB;
    }

    @Override
    public double getValue(IMetricHistoryStore store) {
        String fullId = getFullId();
        double valueA = metricA.getValue(store.createSubStore(fullId + ":metricA"));
        double valueB = metricB.getValue(store.createSubStore(fullId + ":metricB"));

        // Nothing is written to the store here, so each result depends only on the inputs' current
        // values.
        return valueA * valueB;
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
