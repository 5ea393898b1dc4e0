/*
 * Marker interface with no extra members, implemented by metrics computed from other metrics.
 */
package com.garnolor.dqc.server.internal.metrics;

import com.garnolor.dqc.server.metrics.IMetric;

public interface DerivedMetric extends IMetric {
}
