/*
 * Walks one decision tree over a feature row with five category bit sets and several thresholds,
 * returning 0.0 or 1.0. The lookups read data[32], data[45], data[34], data[49] and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_59_class_4 {
	static final double score0(double[] data) {
		// A data[32] category in GRPSPLIT0 at offset 26 gives 1.0. Otherwise data[9] < 3.5 leads
		// to the data[43] side, where 1.0 needs data[43] < 88.337, data[55] < 0.5, and either
		// data[39] >= 17.5 or both data[45] and data[34] in their sets.
		double pred = !GenModel.bitSetContains(GRPSPLIT0, 26, (int) data[32]) ? (data[9] < 3.5 ? (data[43] < 88.33705139160156 ? (data[55] < 0.5 ? (data[39] < 17.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[34]) ? 0.0F : 1.0F)) : 1.0F) : 0.0F) : 0.0F) : (data[5] < 11.669909477233887 ? (data[58] < 0.5 ? (data[30] < 0.01562500186264515 ? (data[41] < 20.0 ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[49]) ? 0.0F : 1.0F) : 0.0F) : 0.0F) : 1.0F) : (data[10] != 2.0 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) ? 0.0F : 1.0F)))) : 1.0F;
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0, 0, 2};
	/**
	 * GRPSPLIT1 and GRPSPLIT2 hold the same bytes but are read for data[45] and data[34].
	 */
	public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
	public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
	public static final byte[] GRPSPLIT3 = new byte[]{0, 0, -128, 0};
	public static final byte[] GRPSPLIT4 = new byte[]{0, 0, 0, 2};
}
