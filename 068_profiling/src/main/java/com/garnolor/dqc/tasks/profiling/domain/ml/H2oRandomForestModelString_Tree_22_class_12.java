/*
 * Returns 1.0 only for data[37] at least 771.5, data[8] at least 33, data[14] below about 0.236
 * and data[0] below 6422; otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_22_class_12 {
  static final double score0(double[] data) {
    double pred = (data[37] < 771.5f ? 0.0f : (data[8] < 33.0f ? 0.0f : (data[14] < 0.2363281548023224 ? (data[0] < 6422.0f ? 1.0f : 0.0f)
        : 0.0f)));
    return pred;
  }
}
