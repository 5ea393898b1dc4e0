/*
 * Walks one deep decision tree over a feature row, starting with a category lookup on data[32] at
 * offset 39, then thresholds, an exact-value test and a second lookup on data[49]; returns 0.0 or
 * 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_59_class_2 {
	static final double score0(double[] data) {
		// A data[32] category in GRPSPLIT0, or data[57] >= 0.5, gives 1.0 at once. With data[1] >=
		// 2011.0, data[39] < 742.5 and data[10] exactly 1.0, the result is 1.0 only when data[42]
		// < 93.86 and data[1] < 2410.5; a NaN data[10] counts as unequal and gives 0.0.
		double pred = !GenModel.bitSetContains(GRPSPLIT0, 39, (int) data[32]) ? (data[57] < 0.5 ? (data[1] < 2011.0 ? (data[5] < 15.226545333862305 ? (data[39] < 33.5 ? (data[25] < 0.0312500037252903 ? (data[56] < 0.5 ? (data[12] < 2.5 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 0.0F : (data[12] < 5.0 ? 1.0F : 0.0F))) : 1.0F) : (data[27] < 0.5000000596046448 ? (data[56] < 0.5 ? 0.0F : 1.0F) : 0.0F)) : (data[3] < 44481.0 ? 0.0F : 1.0F)) : 0.0F) : (data[39] < 742.5 ? (data[10] != 1.0 ? 0.0F : (data[42] < 93.85964965820312 ? (data[1] < 2410.5 ? 1.0F : 0.0F) : 0.0F)) : 1.0F)) : 1.0F) : 1.0F;
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 4};
	public static final byte[] GRPSPLIT1 = new byte[]{0, 16, 2, 0};
}
