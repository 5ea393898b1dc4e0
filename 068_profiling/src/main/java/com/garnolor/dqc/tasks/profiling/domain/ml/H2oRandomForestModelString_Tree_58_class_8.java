/*
 * Makes one category test: truncated data[32] is looked up in GRPSPLIT0 at bit offset 22, giving
 * 1.0 if present, else 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_58_class_8 {
	static final double score0(double[] data) {
		double pred = !GenModel.bitSetContains(GRPSPLIT0, 22, (int) data[32]) ? 0.0F : 1.0F;
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[]{3, 0, 5, 0, 0, 0, 0, 126};
}
