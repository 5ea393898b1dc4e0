/*
 * Turns an additive metric into a rate. It stores the last reading and its wall-clock time in the
 * history store, then divides the change by the elapsed milliseconds, scaled by timeUnit.
 */
package com.garnolor.dqc.server.internal.metrics;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.server.metrics.IMetric;
import com.garnolor.dqc.server.metrics.IMetricHistoryStore;
import com.garnolor.dqc.server.metrics.MetricUnit;

/**
 * Metric that divides the difference from its previous state by the time distance from the previous query.
 */
public class TimeDividedMetric extends AbstractMetricImpl implements DerivedMetric {

    private final IMetric metricDelegate;

    private final long timeUnit;

    public TimeDividedMetric(String id, String name, MetricGroupImpl parent, IMetric metric, long timeUnit, MetricUnit unit) {
        super(id, name, parent, unit);
        AssertUtil.assertNotEquals(timeUnit, 0, "timeUnit cannot be 0");
        // Only AdditiveMetric inputs are accepted.
        if (!(metric instanceof AdditiveMetric)) {
            throw new IllegalArgumentException("TimeDividedMetric makes sense only for additive metric");
        }

        metricDelegate = metric;
        this.timeUnit = timeUnit;
    }

    @Override
    public double getValue(IMetricHistoryStore store) {
        String fullId = getFullId();
        Double oldValue = (Double)store.getPreviousValue(fullId, "delegate");
        double newValue = metricDelegate.getValue(store.createSubStore(fullId + ":delegate"));

        Long oldTime = (Long)store.getPreviousValue(fullId, "date");
        long newTime = System.currentTimeMillis();

        store.setCurrentValue(fullId, "delegate", newValue);
        store.setCurrentValue(fullId, "date", newTime);

        // The first query, or two queries in the same millisecond, returns 0.0. Example: 100 at
        // t=1000 and 150 at t=3000 with timeUnit 1000 give 50/2000*1000 = 25.
        return (oldValue == null || oldTime == null || newTime == oldTime) ?
                0.0 : ((newValue - oldValue) / (newTime - oldTime) * timeUnit);
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
