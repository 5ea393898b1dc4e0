/*
 * Returns 1.0 when data[65] >= 0.5 or is NaN; otherwise 1.0 only for data[7] < 1.00194, data[1] >=
 * 997.5, data[25] >= 0.0078125 and data[21] >= 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_59_class_6 {
	static final double score0(double[] data) {
		double pred = data[65] < 0.5 ? (data[7] < 1.0019402503967285 ? (data[1] < 997.5 ? 0.0F : (data[25] < 0.007812500931322575 ? 0.0F : (data[21] < 0.5000000596046448 ? 0.0F : 1.0F))) : 0.0F) : 1.0F;
		return pred;
	}
}
