package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * Scores 1 only when data[8] equals 17 and data[16] is at least about 0.026.
 */
class H2oRandomForestModelString_Tree_79_class_13 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    double pred = (data[ 8] != 17.0F)
      ? 0.0F
      : ( data[ 16] < 0.0263671912252903F)
         ? 0.0F
         : 1.0F
      ;
    return pred;
  }
}
