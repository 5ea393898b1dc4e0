/*
 * Returns 1.0 when data[14] is at least 0.3208008 or data[11] is at least 54, and 0.0 otherwise; a
 * NaN data[14] also gives 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_7_class_22 {
  static final double score0(double[] data) {
    double pred = (
      data[14] < 0.3208008F ?
        (
          data[11] < 54.0F ?
            (
              0.0F
            )
            :
            (
              1.0F
            )
        )
        :
        (
          1.0F
        )
    );
    return pred;
  }
}
