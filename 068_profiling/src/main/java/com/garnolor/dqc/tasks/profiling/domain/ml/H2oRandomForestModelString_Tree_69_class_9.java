/*
 * Scores one row of data with a fixed decision tree, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_69_class_9 {
  static final double score0(double[] data) {
    double pred;
    // Only data[27] at or above 0.9990, with data[12] in [6.5, 8.5) and data[25] below 0.0234,
    // gives 1.
    pred = (double)data[27] < 0.9990235567092896D ? 0.0F : ((double)data[12] < 6.5D ? 0.0F : ((double)data[12] < 8.5D ? ((double)data[25] < 0.02343750186264515D ? 1.0F : 0.0F) : 0.0F));
    return pred;
  }
}
