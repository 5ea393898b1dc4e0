/*
 * Threshold tree with exact-value tests on data[8] and one category lookup, returning 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_59_class_11 {
	static final double score0(double[] data) {
		// Once data[4] >= 569.5 and data[28] >= 0.8047, data[8] equal to 9.0 or 10.0 returns 1.0
		// directly; other data[8] values below 13.5 fall through to the GRPSPLIT0 lookup on
		// data[47].
		double pred = data[4] < 569.5 ? 0.0F : (data[28] < 0.8046876192092896 ? 0.0F : (data[8] < 13.5 ? (data[8] != 9.0 ? (data[8] != 10.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0F : 1.0F) : 1.0F) : 1.0F) : 0.0F));
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
