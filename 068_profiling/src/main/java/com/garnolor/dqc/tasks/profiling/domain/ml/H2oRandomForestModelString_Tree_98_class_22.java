/*
 * Evaluates a numeric-only tree returning 0 or 1. It gives 0 when data[26] is below 0.9097, or
 * when data[14] and data[6] are both below their thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_98_class_22 {
  static final double score0(double[] data) {
    double pred;
    pred = (double)(data[26] < 0.9096680879592896 ? 0.0F : (data[14] < 0.2353515923023224 ? (data[6] < 494.0 ? 0.0F : 1.0F) :
        1.0F));
    return pred;
  }
}
