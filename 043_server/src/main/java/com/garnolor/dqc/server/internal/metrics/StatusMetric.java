/*
 * Reports a provider's current reading unchanged, for quantities that describe present state
 * rather than an accumulated count.
 */
package com.garnolor.dqc.server.internal.metrics;

import com.garnolor.dqc.server.metrics.IMetricHistoryStore;
import com.garnolor.dqc.server.metrics.IMetricValueProvider;
import com.garnolor.dqc.server.metrics.MetricUnit;

/**
 * Metric that retrieves metric based on current state.
 */
public class StatusMetric extends AbstractMetricImpl implements AtomicMetric {

    private final IMetricValueProvider valueProvider;

    public StatusMetric(String id, String name, IMetricValueProvider valueProvider, MetricGroupImpl parent, MetricUnit unit) {
        super(id, name, parent, unit);
        this.valueProvider = valueProvider;
    }

    @Override
    public double getValue(IMetricHistoryStore store) {
        // The history store is ignored, so repeated queries carry no memory between them.
        return valueProvider.getValue();
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
