/*
 * Walks one decision tree over a feature row with thresholds and one category lookup on data[47];
 * returns 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_59_class_7 {
	static final double score0(double[] data) {
		// With data[67] >= 0.5 the result depends only on data[1] < 5481.5. data[7] is tested at
		// 1.9413 and 2.0476, so the deep 1.0 leaf needs data[7] between them, data[47] outside
		// GRPSPLIT0, data[30] and data[29] below 0.5, and data[8] < 5.0.
		double pred = data[67] < 0.5 ? (data[7] < 1.9412592649459839 ? 0.0F : (data[68] < 0.5 ? (data[95] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 32, (int) data[47]) ? (data[7] < 2.0475850105285645 ? (data[30] < 0.5000000596046448 ? (data[8] < 5.0 ? (data[29] < 0.5000000596046448 ? 1.0F : 0.0F) : 0.0F) : 0.0F) : 0.0F) : 1.0F) : 0.0F) : 1.0F)) : (data[1] < 5481.5 ? 1.0F : 0.0F);
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[]{1};
}
