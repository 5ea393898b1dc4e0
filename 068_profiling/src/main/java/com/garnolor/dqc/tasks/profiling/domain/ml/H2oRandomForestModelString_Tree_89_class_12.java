/*
 * Returns 0.0 when data[2] < 767.5 or data[8] < 33.0. Otherwise it returns 1.0 for data[1] <
 * 997.5, and the float 0.8F widened to double for anything else, NaN included.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_89_class_12 {
  static final double score0(double[] data) {
    double pred = (               data[2] < 767.5F
      ? 0.0F
      :               data[8] < 33.0
        ? 0.0F
        :               data[1] < 997.5F
          ? 1.0F
          : 0.8F
      );
    return pred;
  }
}
