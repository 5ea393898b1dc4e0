/*
 * Returns 1.0 only when none of data[29], data[27] and data[7] is below its threshold; otherwise
 * it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_21_class_9 {
  static final double score0(double[] data) {
    double pred = (data[29] < 0.9990235567092896 ? 0.0f : (data[27] < 0.9355469942092896 ? 0.0f : (data[7] < 2.358734369277954 ? 0.0f : 1.0f)));
    return pred;
  }
}
