/*
 * Returns a fixed leaf value when data[8] is exactly 17.0, and 0.0 otherwise, NaN included.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_64_class_13 {
  static final double score0(double[] data) {
    double pred = (data[8] != 17.0 ? 0.0F : 0.63265306F);
    return pred;
  }
}
