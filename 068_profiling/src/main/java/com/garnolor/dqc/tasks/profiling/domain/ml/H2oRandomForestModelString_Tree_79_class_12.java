package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * Four thresholds in a chain. A row scores 1 only if it clears all four.
 */
class H2oRandomForestModelString_Tree_79_class_12 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    // A NaN at any test skips to the deeper branch, so an all-NaN row reaches the 1 leaf.
    double pred = ( data[ 8] < 32.5F)
      ? 0.0F
      : ( data[ 26] < 0.5000000596046448F)
         ? 0.0F
         : ( data[ 30] < 0.5468750596046448F)
            ? 0.0F
            : ( data[ 2] < 446.5F)
               ? 0.0F
               : 1.0F
      ;
    return pred;
  }
}
