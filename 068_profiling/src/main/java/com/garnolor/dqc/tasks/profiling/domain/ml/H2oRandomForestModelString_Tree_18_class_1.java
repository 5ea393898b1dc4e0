/*
 * Uses threshold tests only. If data[54] is not below 0.5, the result is 1 at once. If data[37] is
 * not below 4995, data[52] decides. Other rows need further passes on data[9], data[41], data[60],
 * data[2], data[39] and data[53] to reach 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_18_class_1 {
  static final double score0(double[] data) {
    double pred = (float)( (! (data[54] < 0.5) ? 1.0F : (! (data[37] < 4995.0) ? (! (data[52] < 0.5) ? 1.0F : 0.0F) : (! (data[9] < 11.5) ? 0.0F : (! (data[41] < 8.5) ? 0.0F : (! (data[60] < 0.5) ? 0.0F : (! (data[2] < 446.5) ? (! (data[39] < 73.5) ? 0.0F : (! (data[53] < 0.5) ? 1.0F : 0.0F)) : 0.0F)))))));
    return pred;
  }
}
