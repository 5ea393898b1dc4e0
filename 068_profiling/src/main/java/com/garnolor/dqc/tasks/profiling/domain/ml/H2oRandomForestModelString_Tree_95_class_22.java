/*
 * Scores one decision tree with thresholds only; when data[8] is 39.5 or more, data[14] chooses
 * between 0.33333334 and 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_95_class_22 {
  static final double score0(double[] data) {
    double pred =      (data[8] < 39.5
         ? (data[20] < 0.3964844048023224
            ? (data[11] < 29.5
               ? 0.0F
               : (data[14] < 0.2500000298023224 ? 0.0F : 1.0F))
            : 1.0F)
         : (data[14] < 0.2353515923023224 ? 0.33333334F : 1.0F));
    return pred;
  }
}
