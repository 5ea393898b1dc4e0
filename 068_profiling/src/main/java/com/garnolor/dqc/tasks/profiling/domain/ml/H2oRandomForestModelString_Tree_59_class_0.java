/*
 * Walks one fixed decision tree over a feature row with category and threshold tests, returning
 * 0.0, 1.0 or the fractional leaf 0.4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_59_class_0 {
	static final double score0(double[] data) {
		// The 0.4F leaf widens to about 0.40000000596 as a double; it needs data[32] outside
		// GRPSPLIT0, data[9] >= 25.5, data[8] >= 13.5 and data[10] >= 3.5.
		double pred = !GenModel.bitSetContains(GRPSPLIT0, 56, (int) data[32]) ? (data[9] < 25.5 ? 0.0F : (data[8] < 13.5 ? (data[18] < 0.28117188811302185 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 0.0F : 1.0F) : 1.0F) : (data[10] < 3.5 ? (data[7] < 3.9660134315490723 ? 0.0F : 1.0F) : 0.4F))) : 1.0F;
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[]{1};
	public static final byte[] GRPSPLIT1 = new byte[]{-112, -128, 5, 0};
}
