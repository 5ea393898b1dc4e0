/*
 * Returns 0.9677419 when data[11] equals exactly 18, otherwise 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_0_class_9 {
  static final double score0(double[] data) {
      double pred = data[11] != 18.0?0.0f:0.9677419f;
    return pred;
  }
}
