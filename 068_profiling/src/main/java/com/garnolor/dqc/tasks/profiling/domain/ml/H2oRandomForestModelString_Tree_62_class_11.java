/*
 * Returns 0 or 1 for a feature row through one fixed tree, and any data[39] >= 1.5, or NaN there,
 * gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_62_class_11 {
  static final double score0(double[] data) {
    // When data[1] >= 997.5, only data[9] < 17.5 together with data[23] not below
    // 0.5000000596046448 gives 1.0.
    double pred = (data[39] < 1.5 ? (data[1] < 997.5 ? (data[30] < 0.9960938692092896 ? 0.0F : (data[8] < 9.5 ? (data[43] < 88.39286041259766 ? (data[52] < 0.5 ? (data[28] < 0.5250000357627869 ? 0.0F : 1.0F) : 0.0F) : 0.0F) : 0.0F)) : (data[9] < 17.5 ? (data[23] < 0.5000000596046448 ? 0.0F : 1.0F) : 0.0F)) : 0.0F);
    return pred;
  }
}
