/*
 * Tree of thresholds only, returning 0.0 or 1.0. Any data[16] that is not below 0.00097656262, NaN
 * included, scores 0.0 outright.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

 class H2oRandomForestModelString_Tree_28_class_1 {
  static final double score0(double[] data) {
    // data[2] is tested twice, so the 1.0 leaf under it needs 446.5 ≤ data[2] < 659.0, data[5] <
    // 15.226545 and data[54] ≥ 0.5.
    double pred = (data[ 16] < 0.00097656262f) ? ((data[  1] < 4983.5f) ? ((data[ 53] < 0.5f) ? ((data[  2] < 446.5f) ? 0.0f : ((data[  5] < 15.226545f) ? ((data[  2] < 659.0f) ? ((data[ 54] < 0.5f) ? 0.0f : 1.0f) : 0.0f) : 0.0f)) : 1.0f) : ((data[ 43] < 92.85715f) ? 0.0f : 1.0f)) : 0.0f;
    return pred;
  }

}
