/*
 * Node in a tree of metric groups. Each group knows its parent, can be renamed and disposed, and
 * creates child groups and metrics. Every factory method returns a renamable, disposable
 * IMetricDefinition with a name, a description and a unit. A metric is built either from a value
 * provider or from existing metrics: one metric with a time span, or two metrics combined.
 */
package com.garnolor.dqc.server.metrics.spi;

import com.garnolor.dqc.server.metrics.IMetric;
import com.garnolor.dqc.server.metrics.IMetricGroup;
import com.garnolor.dqc.server.metrics.IMetricValueProvider;
import com.garnolor.dqc.server.metrics.MetricUnit;

public interface IMetricRegistryGroup extends IMetricGroup {

  IMetricRegistryGroup getParentProvider();

  void setName(String name);

  void dispose();

  /**
   * Creates a child group whose parent is this group.
   */
  IMetricRegistryGroup createSubGroup(String name, String description);

  IMetricDefinition createAdditiveMetric(String name, String description, IMetricValueProvider valueProvider, MetricUnit unit);

  IMetricDefinition createStatusMetric(String name, String description, IMetricValueProvider valueProvider, MetricUnit unit);

  IMetricDefinition createTimeDividedMetric(String name, String description, IMetric dividedMetric, long timeSpanSeconds, MetricUnit unit);

  IMetricDefinition createDeltaDividedMetric(String name, String description, IMetric dividend, IMetric divisor, MetricUnit unit);

  IMetricDefinition createValueDividedMetric(String name, String description, IMetric dividend, IMetric divisor, MetricUnit unit);

  IMetricDefinition createMultipliedMetric(String name, String description, IMetric multiplicand, IMetric multiplier, MetricUnit unit);
}
