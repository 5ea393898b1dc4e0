/*
 * Scores one row, returning 0.96153843 only when data[9] ≥ 37.5 and data[8] lies from 33.0 up to
 * 36.5, and 0.0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_71_class_12 {
  static final double score0(double[] data) {
    double pred = (data[9] < 37.5 ?
                  0.0F :
                  (data[8] < 33.0 ? 0.0F : (data[8] < 36.5 ? 0.96153843F : 0.0F)));
    return pred;
  }
}
