/*
 * Returns 1 only when data[8] equals 17 and data[30] lies in [0.2973, 0.8184); every other row,
 * NaN included, gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_86_class_13 {
  static final double score0(double[] data) {
    double pred = (data[8] !=  17f ? 0.0f : (data[30] <  0.8183594942092896f ? (data[30] <  0.2972946763038635f ? 0.0f : 1.0f) : 0f));
    return pred;
  }
}
