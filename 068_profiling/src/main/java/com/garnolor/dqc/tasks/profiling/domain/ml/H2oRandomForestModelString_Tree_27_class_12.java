/*
 * Returns 0.5925926, widened from float, only when data[26] and data[30] pass both thresholds;
 * otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_27_class_12 {
  static final double score0(double[] data) {
    double pred = (data[26] <  0.9902344942092896 ? 0.0f :(data[30] <  0.5468750596046448 ? 0.0f : 0.5925926f ));
    return pred;
  }
}
