/*
 * A data[32] category found in GRPSPLIT0 at offset 15 gives 1.0; otherwise the result is 1.0 only
 * when data[1] is exactly 25.0, else 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_59_class_20 {
	static final double score0(double[] data) {
		double pred = !GenModel.bitSetContains(GRPSPLIT0, 15, (int) data[32]) ? (data[1] < 56.5 ? (data[1] != 25.0 ? 0.0F : 1.0F) : 0.0F) : 1.0F;
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[]{31, -42, 97, 108, 127, -23, -19, -3};
}
