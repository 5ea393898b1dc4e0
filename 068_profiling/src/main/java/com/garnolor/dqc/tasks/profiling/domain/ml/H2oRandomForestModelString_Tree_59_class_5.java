/*
 * Threshold tree returning 1.0 when data[62] or data[63] is at least 0.5, or along one narrow path
 * of tests; otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_59_class_5 {
	static final double score0(double[] data) {
		// That path needs data[30] >= 0.99609, data[6] >= 9.5, data[5] >= 15.2265, data[28] < 0.5
		// and data[7] < 2.0811.
		double pred = data[62] < 0.5 ? (data[63] < 0.5 ? (data[30] < 0.9960938692092896 ? 0.0F : (data[6] < 9.5 ? 0.0F : (data[5] < 15.226545333862305 ? 0.0F : (data[28] < 0.5000000596046448 ? (data[7] < 2.081103801727295 ? 1.0F : 0.0F) : 0.0F)))) : 1.0F) : 1.0F;
		return pred;
	}
}
