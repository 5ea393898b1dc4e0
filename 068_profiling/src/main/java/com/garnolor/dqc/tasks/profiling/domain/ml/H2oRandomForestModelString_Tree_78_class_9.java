package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * A single split. The tree returns 1 only when data[6] equals 29, and 0 otherwise, NaN included.
 */
class H2oRandomForestModelString_Tree_78_class_9 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    double pred = (data[ 6] != 29.0F)
      ? 0.0F
      : 1.0F
      ;
    return pred;
  }
}
