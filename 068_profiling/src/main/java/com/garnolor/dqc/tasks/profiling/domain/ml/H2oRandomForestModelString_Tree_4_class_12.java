/*
 * Returns 0.95 only when data[6] equals 39 and data[8] is at least 33 or NaN; otherwise returns
 * 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_4_class_12 {
  static final double score0(double[] data) {
    double pred = (!(data[6] != 39.0D) ? (!(data[8] < 33.0D) ? 0.95F : 0.0F) : 0.0F);
    return pred;
  }
}
