/*
 * Returns 1 only when data[29] and data[6] are both not below their thresholds, else 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_31_class_9 {
  static final double score0(double[] data) {
    double pred = (data[29] < 0.9990235567092896f
 ? 0 /* 0 */ : (data[6] < 24.0f
 ? 0 /* 0 */ : 1));
    return pred;
  }
}
