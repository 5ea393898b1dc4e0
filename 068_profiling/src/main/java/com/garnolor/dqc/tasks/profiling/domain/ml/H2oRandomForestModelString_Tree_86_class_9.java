/*
 * Returns 1.0 only when data[8] equals 18 and data[27] is not below 0.5000000596046448 (NaN counts
 * as not below); otherwise returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_86_class_9 {
  static final double score0(double[] data) {
    double pred = (data[8] != 18.0F ? 0.0F : (data[27] < 0.5000000596046448 ? 0.0F : 1.0F));
    return pred;
  }
}
