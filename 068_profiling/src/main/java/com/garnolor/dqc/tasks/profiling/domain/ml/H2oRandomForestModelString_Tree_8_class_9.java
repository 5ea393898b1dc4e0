/*
 * Returns 1.0 only when data[12] equals 8 and data[2] is not below 558, NaN included; otherwise it
 * returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_8_class_9 {
  static final double score0(double[] data) {
    double pred = (float) ((!( data[12] != 8.0f ) ? ( data[2] < 558.0f ? 0.0f : 1.0f)
    : 0.0f));
    return pred;
  }
}
