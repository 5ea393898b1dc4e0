/*
 * Walks one decision tree over a feature row with two category lookups and nested thresholds,
 * returning 0.0, 1.0 or 0.7.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_59_class_15 {
	static final double score0(double[] data) {
		// data[7] is tested twice, so the deep branch needs 1.9413 <= data[7] < 2.0280; there
		// data[8] >= 6.0 with data[73] and data[72] both below 0.5 yields 0.7F, about
		// 0.69999998808 as a double.
		double pred = !GenModel.bitSetContains(GRPSPLIT0, 20, (int) data[32]) ? (data[9] < 17.5 ? 0.0F : (data[8] < 9.5 ? (data[7] < 1.9412592649459839 ? 0.0F : (data[22] < 0.0012361551634967327 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 0.0F : (data[7] < 2.027960777282715 ? (data[8] < 6.0 ? (data[1] < 500.5 ? 1.0F : 0.0F) : (data[73] < 0.5 ? (data[72] < 0.5 ? 0.7F : 1.0F) : 1.0F)) : 0.0F)) : 1.0F)) : 0.0F)) : 1.0F;
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[]{1, 64};
	public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
