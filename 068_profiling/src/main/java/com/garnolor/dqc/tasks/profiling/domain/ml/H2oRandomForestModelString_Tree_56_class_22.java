/*
 * Scores one row: 1.0 when data[26] is not below 0.9096681 and data[23] is not below 0.4951172,
 * otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_56_class_22 {
  static final double score0(double[] data) {
    double pred = (data[26] < 0.9096680879592896f) ?
        0.0f :
        (data[23] < 0.4951172471046448f) ?
            0.0f :
            1.0f;
    return pred;
  }
}
