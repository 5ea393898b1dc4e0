/*
 * Scores a feature row by splitting data[39] at 146. For example, data[39]=200 with data[8]=20
 * returns 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_22 {
  static final double score0(double[] data) {
    double pred = (double)(data[39] < 146.0 ?(data[11] < 39.0 ?(data[37] < 7355.0 ?(data[9] < 753.0 ? 0.0f : 1.0f) : 1.0f) :(data[21] < 0.5000000596046448 ? 1.0f : 0.0f)) :(data[8] < 13.0 ? 0.0f : 1.0f));
    return pred;
  }
}
