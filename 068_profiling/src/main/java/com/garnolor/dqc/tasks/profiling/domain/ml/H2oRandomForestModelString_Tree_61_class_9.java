/*
 * Returns 1.0 only when data[37] >= 810.5, data[10] is exactly 1.0, data[12] >= 7 and data[6] <
 * 61.5, and otherwise returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_61_class_9 {
  static final double score0(double[] data) {
    double pred = (data[37] < 810.5 ? 0.0F : (data[10] != 1.0 ? 0.0F : (data[12] < 7.0 ? 0.0F : (data[6] < 61.5 ? 1.0F : 0.0F))));
    return pred;
  }
}
