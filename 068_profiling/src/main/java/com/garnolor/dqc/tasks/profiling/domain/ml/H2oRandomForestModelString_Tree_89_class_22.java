/*
 * Returns 1.0 when data[14] is not below 0.3208..., NaN included. Otherwise it returns 1.0 only if
 * data[8] is not below 53.0, and 0.0 if it is.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_89_class_22 {
  static final double score0(double[] data) {
    double pred = (               data[14] < 0.32080081105232238769531250
      ?               data[8] < 53.0
        ? 0.0F
        : 1.0F
      : 1.0F
      );
    return pred;
  }
}
