/*
 * Supplies a single numeric value on demand, with no history argument.
 */
package com.garnolor.dqc.server.metrics;

public interface IMetricValueProvider {

	public double getValue();
}
