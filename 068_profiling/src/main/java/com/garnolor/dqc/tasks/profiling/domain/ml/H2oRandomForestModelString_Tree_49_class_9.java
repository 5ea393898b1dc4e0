/*
 * Returns 1.0 only when data[28] is below about 0.00098, data[39] is below 3, and data[9] is at
 * least 33.5 or NaN.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_49_class_9 {
  static final double score0(double[] data) {
    double pred = (!(data[28] < 0.0009765626164153218D) ? 0.0F : (!(data[39] < 3.0D) ? 0.0F : (!(data[9] < 33.5D) ? 1.0F : 0.0F)));
    return pred;
  }
}
