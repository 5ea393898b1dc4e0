/*
 * Returns 1.0 only for data[4] >= 569.5, data[9] >= 36.5, data[8] < 25.5, data[37] >= 469.5 and
 * data[23] < 0.00238; otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_59_class_9 {
	static final double score0(double[] data) {
		double pred = data[4] < 569.5 ? 0.0F : (data[9] < 36.5 ? 0.0F : (data[8] < 25.5 ? (data[23] < 0.0507812574505806 ? (data[37] < 469.5 ? 0.0F : (data[23] < 0.0023803715594112873 ? 1.0F : 0.0F)) : 0.0F) : 0.0F));
		return pred;
	}
}
