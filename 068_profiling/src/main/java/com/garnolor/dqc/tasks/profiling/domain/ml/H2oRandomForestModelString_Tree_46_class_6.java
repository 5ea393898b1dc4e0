/*
 * Scores a row through a decision tree built only from comparisons, returning 0.0, 1.0 or
 * 0.16666667 widened from float.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_46_class_6 {
  static final double score0(double[] data) {
    // Example: data[6]=25 takes the right branch, and data[0]=3000 then gives 1.0.
    double pred = (data[6] != 25.0 ? (data[66] < 0.5 ? (data[1] < 997.5 ? 0.0F : (data[11] < 9.5 ? 0.0F : (data[23] < 0.5000000596046448 ? 0.0F : (data[26] < 0.5000000596046448 ? 0.16666667F : 0.0F)))) : 1.0F) : (data[0] < 2718.0 ? 0.0F : 1.0F));
    return pred;
  }
}
