/*
 * Returns 1.0 only when data[27] is at least 0.99902, data[12] at least 7.5, data[4] below 3215
 * and data[29] at least 0.58984; every other path gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_48_class_9 {
  static final double score0(double[] data) {
    double pred = (data[27] < 0.9990235567092896 ? 0.0f : (data[12] < 7.5 ? 0.0f : (data[4] < 3215.0 ? (data[29] < 0.5898438096046448 ? 0.0f : 1.0f) : 0.0f)));
    return pred;
  }
}
