/*
 * Threshold tree returning 1.0 only when data[4] < 569.5, data[28] >= 0.9902, data[1] < 278.5,
 * data[9] < 43.5 and data[30] >= 0.375; otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_59_class_10 {
	static final double score0(double[] data) {
		double pred = data[4] < 569.5 ? (data[28] < 0.9902344942092896 ? 0.0F : (data[1] < 278.5 ? (data[9] < 43.5 ? (data[30] < 0.3750000596046448 ? 0.0F : 1.0F) : 0.0F) : 0.0F)) : 0.0F;
		return pred;
	}
}
