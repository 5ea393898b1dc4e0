/*
 * Scores a small decision tree. Rows with data[0] below 601.5 score 0.0; the rest must pass cuts
 * on data[5], data[41] and data[26] to score 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_47_class_9 {
  static final double score0(double[] data) {
    double pred = (data[0] < 601.5) ?
        0.0f:
        ((data[5] < 26.785614013671875) ?
          0.0f:
          ((data[41] < 47.0) ?
            ((data[26] < 0.5000000596046448) ?
              1.0f:
              0.0f):
            0.0f));
    return pred;
  }
}
