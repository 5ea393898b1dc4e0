/*
 * Gives access to the root group of the metric group tree.
 */
package com.garnolor.dqc.server.metrics.spi;

public interface IMetricRegistryService {
  IMetricRegistryGroup getRootMetricRegistryGroup();
}
