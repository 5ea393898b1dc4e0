/*
 * Returns 1 only when data[7] is below 1.0045495, data[11] is at least 33 or NaN, and data[89] is
 * below 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_7_class_12 {
  static final double score0(double[] data) {
    double pred = (float) (data[7] < 1.004549503326416
      ? (data[11] < 33.0 ? 0.0f : (data[89] < 0.5 ? 1.0f : 0.0f))
      : 0.0f);
    return pred;
  }
}
