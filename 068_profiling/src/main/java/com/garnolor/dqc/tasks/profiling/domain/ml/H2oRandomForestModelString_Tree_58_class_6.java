/*
 * Walks one fixed tree of threshold tests over a feature row and returns only 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_58_class_6 {
	static final double score0(double[] data) {
		// A NaN fails every < test, so data[65] = NaN returns 1.0 at once.
		double pred = data[65] < 0.5 ? (data[3] < 173.5 ? (data[9] < 28.5 ? 0.0F : (data[71] < 0.5 ? (data[39] < 17.5 ? (data[66] < 0.5 ? (data[21] < 0.7000000476837158 ? 0.0F : (data[10] < 1.5 ? 1.0F : 0.0F)) : 1.0F) : 0.0F) : 0.0F)) : 0.0F) : 1.0F;
		return pred;
	}
}
