/*
 * Returns 0.0 unless data[2] and data[8] are not below 851.5 and 17.0 and data[1] < 997.5, in
 * which case it returns the float 0.5405405F widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_89_class_13 {
  static final double score0(double[] data) {
    double pred = (               data[2] < 851.5F
      ? 0.0F
      :               data[8] < 17.0
        ? 0.0F
        :               data[1] < 997.5F
          ? 0.5405405F
          : 0.0F
      );
    return pred;
  }
}
