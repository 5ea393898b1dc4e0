/*
 * Scores one decision tree with plain threshold tests, returning 1.0 or 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_94_class_9 {
  static final double score0(double[] data) {
    // Only data[25] below 0.00098 with data[29], data[37] and data[5] all at or above their cut
    // points reaches 1.0.
    double pred =      (data[25] < 0.0009765626164153218
         ? (data[29] < 0.9980469942092896
            ? 0.0F
            : (data[37] < 781.5
               ? 0.0F
               : (data[5] < 22.339818954467773 ? 0.0F : 1.0F)))
         : 0.0F);
    return pred;
  }
}
