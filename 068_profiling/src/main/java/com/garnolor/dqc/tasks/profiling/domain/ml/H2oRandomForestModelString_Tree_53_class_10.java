/*
 * Scores one tree for one class using numeric thresholds only, with no bitset tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_53_class_10 {
  static final double score0(double[] data) {
    // Column 0 at 601.5 or above gives 0 straight away. The fractional leaf 0.6666667 needs column
    // 6 below 37.
    double pred = (float)(data[0] < 601.5f?(data[6] < 37.0f?(data[16] < 0.003906250465661287f?0.0f:(data[9] < 33.5f?0.0f:0.6666667f)):(data[8] < 13.5f?1.0f:(data[26] < 0.5000000596046448f?0.0f:(data[9] < 44.5f?1.0f:0.0f)))):0.0f);
    return pred;
  }
}
