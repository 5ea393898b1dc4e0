/*
 * A metric that can be renamed and disposed; every factory method on registry groups returns one.
 */
package com.garnolor.dqc.server.metrics.spi;

import com.garnolor.dqc.server.metrics.IMetric;

public interface IMetricDefinition extends IMetric {

  void setName(String name);

  void dispose();
}
