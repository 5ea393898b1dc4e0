/*
 * Returns 0.7586207 only when data[9] >= 37.5, data[26] is at least about 0.990 and data[27] at
 * least about 0.963; otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_34_class_12 {
  static final double score0(double[] data) {
    double pred =      (data[9] < 37.5F ? 0.0F :
                (data[26] < 0.9902344942092896 ? 0.0F :
                  (data[27] < 0.9628907442092896 ? 0.0F : 0.7586207F)));
    return pred;
  }
}
