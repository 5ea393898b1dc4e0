/*
 * Scores one row of data with a fixed decision tree, returning 0 or 1 from data[26], data[50],
 * data[23] and data[1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_69_class_22 {
  static final double score0(double[] data) {
    double pred;
    // A data[50] of 0.5 or more gives 0.
    pred = (double)data[26] < 0.9096680879592896D ? 0.0F : ((double)data[50] < 0.5D ? ((double)data[23] < 0.5000000596046448D ? ((double)data[1] < 554.5D ? 1.0F : 0.0F) : 1.0F) : 0.0F);
    return pred;
  }
}
