/*
 * Reports a counter-style reading from a provider, measured against a baseline taken at the last
 * reset; the history store is not consulted.
 */
package com.garnolor.dqc.server.internal.metrics;

import com.garnolor.dqc.server.metrics.IMetricHistoryStore;
import com.garnolor.dqc.server.metrics.IMetricValueProvider;
import com.garnolor.dqc.server.metrics.MetricUnit;

/**
 * Atomic metric that returns the provider's current value minus the value captured at the last reset.
 */
public class AdditiveMetric extends AbstractMetricImpl implements AtomicMetric {

    private final IMetricValueProvider valueProvider;

    /**
     * Starts at 0.0, so before any reset the raw provider value is returned; e.g. a reset at 500
     * followed by a reading of 520 gives 20.
     */
    private double resetValue;

    public AdditiveMetric(String id, String name, IMetricValueProvider valueProvider, MetricGroupImpl parent, MetricUnit unit) {
        super(id, name, parent, unit);
        this.valueProvider = valueProvider;
    }

    @Override
    public double getValue(IMetricHistoryStore store) {
        return valueProvider.getValue() - resetValue;
    }

    public void reset() {
        resetValue = valueProvider.getValue();
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
