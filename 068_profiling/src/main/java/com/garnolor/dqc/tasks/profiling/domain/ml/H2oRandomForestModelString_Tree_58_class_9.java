/*
 * Tests the data[32] category against GRPSPLIT0, then two thresholds, returning 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_58_class_9 {
	static final double score0(double[] data) {
		// Example: an in-set category with data[5] = 30 and data[28] = 0.2 gives 1.0.
		double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32]) ? 0.0F : (data[5] < 27.674774169921875 ? 0.0F : (data[28] < 0.4804688096046448 ? 1.0F : 0.0F));
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
