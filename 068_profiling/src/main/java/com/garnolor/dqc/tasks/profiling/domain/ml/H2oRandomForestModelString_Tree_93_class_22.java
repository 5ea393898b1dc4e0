/*
 * Scores one feature row with a four-test decision tree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_93_class_22 {
  static final double score0(double[] data) {
    // 0.0 comes only when data[90], data[9], data[20] and data[14] are all below their thresholds;
    // any one at or above its threshold, or NaN, gives 1.0.
    double pred = (data[90] <  0.50000000f          ?    (data[9] <  117.00000f          ?    (data[20] <  0.5585938096046448f ? data[14] < 0.5859375596046448f ? 0.0f : 1.0f : 1.0f) : 1.0f) : 1.0f) ;
    return pred;
  }

}
