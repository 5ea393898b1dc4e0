/*
 * Returns 1.0 only when data[39] < 1.5, data[1] < 942.5, data[9] < 17.5, data[8] >= 9.5, data[10]
 * equals 1.0 and data[16] >= 0.0312500037252903, and otherwise returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_62_class_13 {
  static final double score0(double[] data) {
    double pred = (data[39] < 1.5 ? (data[1] < 942.5 ? (data[9] < 17.5 ? (data[8] < 9.5 ? 0.0F : (data[10] != 1.0 ? 0.0F : (data[16] < 0.0312500037252903 ? 0.0F : 1.0F))) : 0.0F) : 0.0F) : 0.0F);
    return pred;
  }
}
