/*
 * Divides one metric's current value by another's, evaluating each in its own sub-store of the
 * history store; no previous values are kept.
 */
package com.garnolor.dqc.server.internal.metrics;

import com.garnolor.dqc.server.metrics.IMetric;
import com.garnolor.dqc.server.metrics.IMetricHistoryStore;
import com.garnolor.dqc.server.metrics.MetricUnit;

/**
 * Metric that divides its two elementary sub-metrics. If sub-metrics are mix of status and additive metrics,
 * fails to create metric.
 */
public class ValueDividedMetric extends AbstractMetricImpl implements DerivedMetric {

    private final IMetric metricA;

    private final IMetric metricB;

    public ValueDividedMetric(String id, String name, MetricGroupImpl parent, IMetric metricA, IMetric metricB, MetricUnit unit) {
        super(id, name, parent, unit);

        // Rejects inputs that differ in being additive. Two AdditiveMetric instances pass, as do
        // two non-additive ones, but one of each throws.
        if ((metricA instanceof AdditiveMetric && !(metricB instanceof AdditiveMetric))
                || (!(metricA instanceof AdditiveMetric) && metricB instanceof AdditiveMetric)) {
            throw new IllegalArgumentException("ValueDividedMetric makes sense for two additive metrics or two status metrics");
        }

        this.metricA = metricA;
        this.metricB = metricB;
    }

    @Override
    public double getValue(IMetricHistoryStore store) {
        String fullId = getFullId();
        double valueA = metricA.getValue(store.createSubStore(fullId + ":metricA"));
        double valueB = metricB.getValue(store.createSubStore(fullId + ":metricB"));

        // Example: A=3 and B=4 give 0.75; B=0.0 returns 0.0 rather than infinity or NaN.
        return valueB != 0.0 ? (valueA / valueB) : 0.0;
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
