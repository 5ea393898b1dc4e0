/*
 * Walks one decision tree over a feature row: a category lookup on data[32], then nested threshold
 * tests; returns 0.0, 1.0 or 0.16666667.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_59_class_21 {
	static final double score0(double[] data) {
		// data[37] is tested at 157.5 and then 74.0, so the inner test sees only values below
		// 157.5. The 0.16666667 leaf needs data[32] outside GRPSPLIT0, data[9] >= 11.5 and data[5]
		// < 8.1133.
		double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32]) ? (data[9] < 11.5 ? (data[8] < 5.5 ? (data[39] < 41.5 ? (data[73] < 0.5 ? (data[75] < 0.5 ? 0.0F : 1.0F) : 1.0F) : (data[37] < 157.5 ? (data[74] < 0.5 ? (data[72] < 0.5 ? (data[37] < 74.0 ? (data[4] < 598.0 ? 0.0F : 1.0F) : (data[73] < 0.5 ? 0.0F : 1.0F)) : 0.0F) : 1.0F) : 0.0F)) : 0.0F) : (data[5] < 8.113272666931152 ? 0.16666667F : 0.0F)) : 1.0F;
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[]{0, 64, 0, 16};
}
