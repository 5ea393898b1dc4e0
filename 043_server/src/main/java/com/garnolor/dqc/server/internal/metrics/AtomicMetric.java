/*
 * Marker interface with no extra members, implemented by the provider-backed metrics.
 */
package com.garnolor.dqc.server.internal.metrics;

import com.garnolor.dqc.server.metrics.IMetric;

public interface AtomicMetric extends IMetric {
}
