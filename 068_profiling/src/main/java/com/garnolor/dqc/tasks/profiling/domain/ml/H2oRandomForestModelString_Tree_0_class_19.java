/*
 * Returns 0.4347826 when data[11] equals exactly 8, otherwise 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_0_class_19 {
  static final double score0(double[] data) {
      double pred = data[11] != 8.0?0.0f:0.4347826f;
    return pred;
  }
}
