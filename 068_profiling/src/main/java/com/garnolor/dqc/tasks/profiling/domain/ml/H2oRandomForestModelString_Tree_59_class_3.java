/*
 * Threshold tree split first on data[20]; returns 0.0, 1.0 or 0.14285715.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_59_class_3 {
	static final double score0(double[] data) {
		// data[25] is tested at 0.03516 and then 0.00714, so 0.14285715 comes from 0.00714 <=
		// data[25] < 0.03516, with data[20] < 0.0635, data[95] < 0.5 and data[5] >= 33.01.
		double pred = data[20] < 0.0634765699505806 ? (data[95] < 0.5 ? (data[5] < 33.009727478027344 ? 0.0F : (data[25] < 0.0351562537252903 ? (data[25] < 0.007141114212572575 ? 0.0F : 0.14285715F) : (data[37] < 2576.0 ? (data[21] < 0.1875000149011612 ? 0.0F : 1.0F) : 0.0F))) : 1.0F) : (data[14] < 0.5859375596046448 ? 1.0F : 0.0F);
		return pred;
	}
}
