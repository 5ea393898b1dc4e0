/*
 * Owns a single root metric group with id 'server' and resolves metric paths against it. Every
 * path element except the last names a subgroup, and the last one names a metric.
 */
package com.garnolor.dqc.server.internal.metrics;

import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.server.metrics.IMetric;
import com.garnolor.dqc.server.metrics.IMetricGroup;
import com.garnolor.dqc.server.metrics.IMetricService;
import com.garnolor.dqc.server.metrics.spi.IMetricRegistryGroup;
import com.garnolor.dqc.server.metrics.spi.IMetricRegistryService;

public class MetricServiceImpl implements IMetricService, IMetricRegistryService {

    private final MetricGroupImpl rootMetricGroup = new MetricGroupImpl("server", "Server Engine", null);

    @Override
    public IMetricGroup getRootMetricGroup() {
        return rootMetricGroup;
    }

    @Override
    public IMetricRegistryGroup getRootMetricRegistryGroup() {
        return rootMetricGroup;
    }

    @Override
    public IMetric findMetric(String[] metricId) {
        // The first element must equal the root id, and the rest of the path goes to the
        // group-relative lookup. For example, ['server','jvm','heap'] resolves 'jvm' as a subgroup
        // and 'heap' as a metric.
        if (metricId.length > 0 && rootMetricGroup.getId().equals(metricId[0])) {
            return findMetric(rootMetricGroup, ArrayUtil.subArray(metricId, 1));
        }

        return null;
    }

    @Override
    public IMetric findMetric(IMetricGroup group, String[] metricId) {
        // An empty array skips the loop and returns null; a missing subgroup ends the walk early
        // with null.
        for (int i = 0; i < metricId.length; i++) {
            String id = metricId[i];
            if (i >= (metricId.length - 1)) {
                return group.getMetric(id);
            } else {
                group = group.getSubGroup(id);
                if (group == null) {
                    return null;
                }
            }
        }

        return null;
    }
}
