/*
 * Returns 1.0 only when data[28] is at least 0.99023, data[26] at least 0.93652 and data[89] below
 * 0.5, and then either data[2] is at least 967.5, or data[8] is at least 30.5 with data[2] at
 * least 479.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_49_class_12 {
  static final double score0(double[] data) {
    double pred = (data[28] < 0.9902344942092896 ? 0.0f : (data[26] < 0.9365235567092896 ? 0.0f : (data[89] < 0.5 ? (data[2] < 967.5 ? (data[8] < 30.5 ? 0.0f : (data[2] < 479.0 ? 0.0f : 1.0f)) : 1.0f) : 0.0f)));
    return pred;
  }
}
