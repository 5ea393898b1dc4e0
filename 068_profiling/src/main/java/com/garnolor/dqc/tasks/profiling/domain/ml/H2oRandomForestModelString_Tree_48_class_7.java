/*
 * Maps a feature row to 0.0 or 1.0 through a small decision tree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_48_class_7 {
  static final double score0(double[] data) {
    // With data[67]=1 only one test remains: data[4] below 5332 gives 1.0, otherwise 0.0.
    double pred = (data[67] < 0.5 ? (data[37] < 645.0 ? 0.0f : (data[7] < 1.7429585456848145 ? 0.0f : (data[28] < 0.6054688096046448 ? 0.0f : 1.0f))) : (data[4] < 5332.0 ? 1.0f : 0.0f));
    return pred;
  }
}
