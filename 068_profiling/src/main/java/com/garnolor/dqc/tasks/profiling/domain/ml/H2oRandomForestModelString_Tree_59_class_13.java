/*
 * Returns 1.0 only for data[4] >= 569.5, data[1] < 942.5, data[8] >= 13.5, data[6] < 21.5, data[5]
 * >= 15.2265 and data[11] >= 15.5; otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_59_class_13 {
	static final double score0(double[] data) {
		double pred = data[4] < 569.5 ? 0.0F : (data[1] < 942.5 ? (data[8] < 13.5 ? 0.0F : (data[6] < 21.5 ? (data[5] < 15.226545333862305 ? 0.0F : (data[11] < 15.5 ? 0.0F : 1.0F)) : 0.0F)) : 0.0F);
		return pred;
	}
}
