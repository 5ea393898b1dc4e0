/*
 * Threshold tree over a feature row, split first on data[4]; its leaves are 0.0, 1.0 and
 * 0.04761905.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_59_class_18 {
	static final double score0(double[] data) {
		// The fractional leaf needs data[4] >= 569.5, data[43] < 87.2489, data[16] < 0.0039,
		// data[81] < 0.5, data[7] >= 0.50097 and data[10] >= 1.5.
		double pred = data[4] < 569.5 ? (data[9] < 14.5 ? (data[25] < 0.0683593824505806 ? 0.0F : 1.0F) : 0.0F) : (data[43] < 87.24888610839844 ? (data[16] < 0.003906250465661287 ? (data[81] < 0.5 ? (data[7] < 0.5009701251983643 ? (data[79] < 0.5 ? (data[80] < 0.5 ? 0.0F : 1.0F) : 1.0F) : (data[10] < 1.5 ? 0.0F : 0.04761905F)) : 1.0F) : 0.0F) : (data[39] < 85.5 ? (data[43] < 93.92330169677734 ? 1.0F : 0.0F) : (data[55] < 0.5 ? 1.0F : 0.0F)));
		return pred;
	}
}
