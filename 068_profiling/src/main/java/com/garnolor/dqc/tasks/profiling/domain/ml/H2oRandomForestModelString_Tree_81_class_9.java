/*
 * Returns 1 exactly when data[6] equals 29.0, and 0 for any other value, including NaN.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_81_class_9 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    if (data[6] != 29.0) {
      pred = 0.0f;
    } else {
      pred = 1.0f;
    }
    return pred;
  }
}
