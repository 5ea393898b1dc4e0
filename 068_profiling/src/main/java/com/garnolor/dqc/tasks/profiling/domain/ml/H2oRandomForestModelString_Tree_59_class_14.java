/*
 * Walks a deep decision tree over a feature row, combining thresholds with four category bit sets;
 * besides 0.0 and 1.0 its leaves include 0.18181819, 0.04347826 and 0.42857143.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_59_class_14 {
	static final double score0(double[] data) {
		// A data[32] category in GRPSPLIT0 short-circuits to 1.0, and data[28] >= 0.00195 gives
		// 0.0. Below that, with data[8] >= 5.5, the 0.42857143 leaf needs data[37] >= 937.5,
		// data[47] in GRPSPLIT3 and data[74] < 0.5.
		double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32]) ? (data[28] < 0.0019531252328306437 ? (data[8] < 5.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? 0.0F : (data[82] < 0.5 ? (data[76] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) ? (data[27] < 0.4500000476837158 ? (data[41] < 39.0 ? 0.18181819F : (data[9] < 12.5 ? 0.04347826F : 0.0F)) : 0.0F) : 1.0F) : 1.0F) : 0.0F)) : (data[37] < 937.5 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? 0.0F : (data[74] < 0.5 ? 0.42857143F : 0.0F)))) : 0.0F) : 1.0F;
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 32, 0};
	public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
	/**
	 * GRPSPLIT2 and GRPSPLIT3 hold the same bytes but are read for different features, data[48]
	 * and data[47].
	 */
	public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 0, 1};
	public static final byte[] GRPSPLIT3 = new byte[]{0, 0, 0, 1};
}
