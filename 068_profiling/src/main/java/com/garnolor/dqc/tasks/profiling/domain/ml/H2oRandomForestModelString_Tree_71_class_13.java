/*
 * Scores one row, returning 1.0 only when data[9] < 17.5, data[8] ≥ 17 and data[37] < 957, and 0.0
 * otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_71_class_13 {
  static final double score0(double[] data) {
    double pred = (data[9] < 17.5 ?
                  (data[8] < 17.0 ?
                  0.0F :
                  (data[37] < 957.0 ? 1.0F : 0.0F)) :
                  0.0F);
    return pred;
  }
}
