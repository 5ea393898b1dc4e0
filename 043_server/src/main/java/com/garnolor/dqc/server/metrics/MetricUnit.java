/*
 * Kinds of unit a metric reports its value in.
 */
package com.garnolor.dqc.server.metrics;

public enum MetricUnit {

	VALUE,
	PERCENTAGE,
	TIME,
	VALUE_PER_TIME;
}
