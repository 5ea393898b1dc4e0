/*
 * Tree of thresholds whose leaves are 0.0, 1.0 and a fractional 0.33333334. Every row with
 * data[16] not below 0.013671877 returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

 class H2oRandomForestModelString_Tree_28_class_10 {
  static final double score0(double[] data) {
    // On the data[9] ≥ 36.5 side, data[16] is narrowed again to below 0.002797722. Values between
    // that bound and 0.013671877 return 1.0 when data[15] < 0.0058593759.
    double pred = (data[ 16] < 0.013671877f) ? ((data[  9] < 36.5f) ? ((data[ 30] < 0.99609387f) ? 0.0f : ((data[  2] < 223.5f) ? ((data[  9] < 15.5f) ? ((data[ 41] < 29.5f) ? 0.33333334f : 0.0f) : 0.0f) : 0.0f)) : ((data[ 15] < 0.0058593759f) ? ((data[ 16] < 0.002797722f) ? ((data[  2] < 223.5f) ? ((data[ 22] < 0.0019778483f) ? ((data[ 26] < 0.10000001f) ? 0.0f : ((data[  0] < 1328.5f) ? 1.0f : 0.0f)) : 0.0f) : ((data[  1] < 886.5f) ? ((data[ 26] < 0.40000004f) ? 0.0f : ((data[ 30] < 0.70000005f) ? 0.0f : 1.0f)) : 0.0f)) : 1.0f) : 0.0f)) : 0.0f;
    return pred;
  }

}
