/*
 * Single split: returns 1.0 when data[88] is at least 0.5 or NaN, and 0.0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

 class H2oRandomForestModelString_Tree_28_class_19 {
  static final double score0(double[] data) {
    double pred = (data[ 88] < 0.5f) ? 0.0f : 1.0f;
    return pred;
  }

}
