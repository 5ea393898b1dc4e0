/*
 * Threshold tree split first on data[4] at 569.5, each side with its own nested tests; returns 0.0
 * or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_59_class_17 {
	static final double score0(double[] data) {
		// Nested tests data[12] < 2.0 then < 0.5 mean only values below 0.5 reach that 1.0.
		// Example: data[4] = 600, data[25] = 0.8 and data[6] = 10 return 1.0.
		double pred = data[4] < 569.5 ? (data[1] < 111.5 ? (data[5] < 8.113272666931152 ? 0.0F : (data[37] < 79.5 ? 0.0F : (data[25] < 0.3320312798023224 ? (data[28] < 0.5000000596046448 ? 1.0F : (data[65] < 0.5 ? 1.0F : 0.0F)) : 0.0F))) : 0.0F) : (data[25] < 0.7617188692092896 ? (data[39] < 5.5 ? (data[5] < 15.226545333862305 ? 0.0F : (data[12] < 2.0 ? (data[12] < 0.5 ? 1.0F : 0.0F) : 0.0F)) : 0.0F) : (data[6] < 13.5 ? 1.0F : (data[16] < 0.0273437537252903 ? 1.0F : 0.0F)));
		return pred;
	}
}
