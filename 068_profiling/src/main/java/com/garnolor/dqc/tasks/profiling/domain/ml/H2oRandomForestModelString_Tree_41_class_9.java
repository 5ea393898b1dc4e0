/*
 * Returns 1.0 only when data[6] equals exactly 29.0, and 0.0 otherwise, NaN included.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_41_class_9 {
  static final double score0(double[] data) {
    double pred = (      (data[6] != 29.0 ? 0.0f : 1.0f));
    return pred;
  }

}
