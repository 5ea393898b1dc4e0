/*
 * Returns 1.0 only when data[4] < 569.5, 333.5 <= data[1] < 406.0, data[9] < 11.5, data[39] < 25.5
 * and data[12] < 1.5; otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_59_class_19 {
	static final double score0(double[] data) {
		double pred = data[4] < 569.5 ? (data[1] < 333.5 ? 0.0F : (data[1] < 406.0 ? (data[9] < 11.5 ? (data[39] < 25.5 ? (data[12] < 1.5 ? 1.0F : 0.0F) : 0.0F) : 0.0F) : 0.0F)) : 0.0F;
		return pred;
	}
}
