/*
 * Returns 0.0044247787 when data[53] is below 0.5, and 1.0 otherwise, including for NaN.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_22_class_1 {
  static final double score0(double[] data) {
    double pred = (data[53] < 0.5f ? 0.0044247787f : 1.0f);
    return pred;
  }
}
