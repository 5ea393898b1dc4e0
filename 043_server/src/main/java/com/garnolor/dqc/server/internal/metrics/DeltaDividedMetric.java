/*
 * Computes the ratio of the changes in two additive metrics between consecutive queries. The last
 * reading of each input is kept in the history store under this metric's full id.
 */
package com.garnolor.dqc.server.internal.metrics;

import com.garnolor.dqc.server.metrics.IMetric;
import com.garnolor.dqc.server.metrics.IMetricHistoryStore;
import com.garnolor.dqc.server.metrics.MetricUnit;

/**
 * Metric that divides the difference of first elementary metric from its previous value by the difference of second
 * elementary metric from its previous value.
 */
public class DeltaDividedMetric extends AbstractMetricImpl implements DerivedMetric {

    private final IMetric metricA;

    private final IMetric metricB;

    public DeltaDividedMetric(String id, String name, MetricGroupImpl parent, IMetric metricA, IMetric metricB, MetricUnit unit) {
        super(id, name, parent, unit);
        // Both inputs must be AdditiveMetric instances; anything else throws here, before the
        // owning group stores this metric.
        if (!(metricA instanceof AdditiveMetric) || !(metricB instanceof AdditiveMetric)) {
            throw new IllegalArgumentException("DeltaDividedMetric makes sense only for two additive metrics");
        }

        this.metricA = metricA;
        this.metricB = metricB;
    }

    @Override
    public double getValue(IMetricHistoryStore store) {
        String fullId = getFullId();
        // Previous readings are fetched before the new ones are stored, so the first query finds
        // null and yields 0.0.
        Double oldValueA = (Double)store.getPreviousValue(fullId, "metricA");
        Double oldValueB = (Double)store.getPreviousValue(fullId, "metricB");

        double newValueA = metricA.getValue(store.createSubStore(fullId + ":metricA"));
        double newValueB = metricB.getValue(store.createSubStore(fullId + ":metricB"));

        store.setCurrentValue(fullId, "metricA", newValueA);
        store.setCurrentValue(fullId, "metricB", newValueB);

        // Example: old A=100 and B=10, new A=160 and B=13 give 60/3 = 20. If B has not changed,
        // 0.0 is returned instead of dividing by zero.
        return (oldValueA == null || oldValueB == null || newValueB == oldValueB) ?
                0.0 : ((newValueA - oldValueA) / (newValueB - oldValueB));
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
