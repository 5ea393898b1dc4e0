/*
 * Returns 1.0 only when data[4] >= 569.5, data[9] >= 36.5, data[8] >= 33.5 and data[23] < 0.5;
 * otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_59_class_12 {
	static final double score0(double[] data) {
		double pred = data[4] < 569.5 ? 0.0F : (data[9] < 36.5 ? 0.0F : (data[8] < 33.5 ? 0.0F : (data[23] < 0.5000000596046448 ? 1.0F : 0.0F)));
		return pred;
	}
}
