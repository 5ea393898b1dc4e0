/*
 * Returns 1.0 when data[20] >= 0.3999 or data[24] >= 0.7207, else 0.0; a NaN data[20] fails the <
 * test and gives 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_59_class_22 {
	static final double score0(double[] data) {
		double pred = data[20] < 0.3999023735523224 ? (data[24] < 0.7207032442092896 ? 0.0F : 1.0F) : 1.0F;
		return pred;
	}
}
