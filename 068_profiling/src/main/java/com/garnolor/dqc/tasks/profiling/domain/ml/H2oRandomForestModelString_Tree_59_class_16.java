/*
 * Walks one decision tree over a feature row: a category lookup on data[32], then thresholds and a
 * second lookup on data[44], returning 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_59_class_16 {
	static final double score0(double[] data) {
		// data[5] is tested at 8.1133 and again at 4.1916, so the inner test only sees values
		// below 8.1133; data[9] >= 9.5 outside GRPSPLIT0 gives 0.0.
		double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32]) ? (data[9] < 9.5 ? (data[43] < 92.3828125 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44]) ? (data[28] < 0.5156250596046448 ? 0.0F : 1.0F) : 1.0F) : (data[5] < 8.113272666931152 ? (data[16] < 0.0312500037252903 ? 1.0F : (data[5] < 4.191569805145264 ? 1.0F : 0.0F)) : 0.0F)) : 0.0F) : 1.0F;
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[]{-82, 31, 0, 0};
	public static final byte[] GRPSPLIT1 = new byte[]{2, 0, 0, 0};
}
