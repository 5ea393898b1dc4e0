/*
 * Scores one tree: 1.0 only when data[29] is not below 0.9990235567092896, data[59] is below 0.5
 * and data[5] is not below 22.339818954467773.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_9_class_9 {
  static final double score0(double[] data) {
    double pred =      (data[29] < 0.9990235567092896 // start_at_capital
      ? 0.0F      : (data[59] < 0.5 // colname_contains_stat
      ? (data[5] < 22.339818954467773 // avg_length
      ? 0.0F : 1.0F)
      : 0.0F));
    return pred;
  }
}
