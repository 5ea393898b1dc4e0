/*
 * Walks one fixed threshold tree over a feature row; its leaves are 0.0, 1.0 or 0.27272728.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_59_class_1 {
	static final double score0(double[] data) {
		// Example: data[4] = 100, data[9] = 5 and data[5] = 10 land on 0.27272728.
		double pred = data[4] < 4009.0 ? (data[9] < 11.5 ? (data[5] < 8.113272666931152 ? 0.0F : 0.27272728F) : (data[25] < 0.5332031846046448 ? 0.0F : (data[25] < 0.5951996445655823 ? 1.0F : 0.0F))) : (data[43] < 94.37779235839844 ? 0.0F : (data[52] < 0.5 ? 0.0F : 1.0F));
		return pred;
	}
}
