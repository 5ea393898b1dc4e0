/*
 * Evaluates a small numeric-only tree over data[26], data[14], data[6] and data[30], returning 0
 * or 0.96428573.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_98_class_12 {
  static final double score0(double[] data) {
    double pred;
    pred = (double)(data[26] < 0.9902344942092896 ? 0.0F : (data[14] < 0.2353515923023224 ? (data[6] < 27.5 ? 0.0F :
        (data[30] < 0.5468750596046448 ? 0.0F : 0.96428573F)) : 0.0F));
    return pred;
  }
}
