/*
 * Walks one fixed decision tree over a feature row, mixing numeric thresholds with category
 * lookups in the three bit sets below, and returns 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_58_class_7 {
	static final double score0(double[] data) {
		// Each lookup truncates its feature to int first, so 2.9 is checked as 2 and NaN as 0; a
		// data[32] category outside GRPSPLIT0 ends at 0.0 at once.
		double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? (data[9] < 33.5 ? (data[27] < 0.3046875298023224 ? (data[2] < 936.5 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 0.0F : (data[9] < 32.5 ? 0.0F : 1.0F))) : 0.0F) : (data[5] < 16.102832794189453 ? (data[12] < 4.0 ? 1.0F : 0.0F) : (data[30] < 0.1718750149011612 ? (data[68] < 0.5 ? 0.0F : 1.0F) : 0.0F))) : 1.0F);
		return pred;
	}

	/**
	 * Read by score0 on every call; changing a byte changes which categories take each branch.
	 */
	public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
	public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 64, 0};
	public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
}
