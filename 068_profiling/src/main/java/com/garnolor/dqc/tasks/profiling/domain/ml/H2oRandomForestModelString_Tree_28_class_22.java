/*
 * Single split on data[24]: returns 1.0 when it is not below 0.74414074, NaN included, and 0.0
 * otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

 class H2oRandomForestModelString_Tree_28_class_22 {
  static final double score0(double[] data) {
    double pred = (data[ 24] < 0.74414074f) ? 0.0f : 1.0f;
    return pred;
  }

}
