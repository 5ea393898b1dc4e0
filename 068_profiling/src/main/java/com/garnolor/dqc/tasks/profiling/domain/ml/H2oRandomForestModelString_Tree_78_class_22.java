package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * A purely numeric tree. It makes no bit-set lookups, so GenModel is not imported.
 */
class H2oRandomForestModelString_Tree_78_class_22 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    // Leaves are 0 or 1. Only a large data[6], at 494 or above, on the second path yields 1.
    double pred = ( data[ 14] < 0.3208008110523224F)
      ? ( data[ 26] < 0.8916016817092896F)
         ? 0.0F
         : ( data[ 6] < 494.0F)
            ? 0.0F
            : 1.0F
      : 1.0F
      ;
    return pred;
  }
}
