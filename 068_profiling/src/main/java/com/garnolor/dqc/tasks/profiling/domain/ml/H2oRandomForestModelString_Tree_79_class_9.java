/*
 * Gives 1 only when data[8] equals 18 and data[5] is at least 26.785614 or NaN.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_79_class_9 {
  static final double score0(double[] data) {
    double pred = (float) (data[8] != 18.0
      ? 0.0f
      : (data[5] < 26.785614013671875 ? 0.0f : 1.0f));
    return pred;
  }
}
