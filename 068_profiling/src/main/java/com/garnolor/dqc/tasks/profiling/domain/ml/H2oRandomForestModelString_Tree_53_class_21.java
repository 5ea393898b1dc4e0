/*
 * Scores one tree for one class using numeric thresholds only, with several fractional leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_53_class_21 {
  static final double score0(double[] data) {
    // With column 71 at 0.5 or above, column 6 at 11 or more gives 0. Below that, columns 39 and 0
    // select among the leaves 0.6666667, 0.9166667, 0 and 1.
    double pred = (float)(data[71] < 0.5f?(data[6] < 7.0f?(data[5] < 4.556636333465576f?0.0f:(data[41] < 33.5f?0.0f:(data[7] < 0.5009701251983643f?0.0f:0.8888889f))):0.0f):(data[6] < 11.0f?(data[39] < 41.5f?(data[6] < 5.5f?0.6666667f:(data[73] < 0.5f?(data[75] < 0.5f?0.0f:1.0f):1.0f)):(data[0] < 4305.5f?0.9166667f:(data[76] < 0.5f?1.0f:0.0f))):0.0f));
    return pred;
  }
}
