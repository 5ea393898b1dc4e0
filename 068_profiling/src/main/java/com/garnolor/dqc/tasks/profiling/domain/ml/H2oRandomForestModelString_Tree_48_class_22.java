/*
 * Scores a one-split tree: data[24] below 0.74414 gives 0.0, and anything else, NaN included,
 * gives 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_48_class_22 {
  static final double score0(double[] data) {
    double pred = (data[24] < 0.7441407442092896) ?
        0.0f:
        1.0f;
    return pred;
  }
}
