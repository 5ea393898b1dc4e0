/*
 * Returns 0.0 unless data[6] equals 17 and data[8] is at least 16; then data[26] chooses between
 * 1.0 and 0.6666667.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_4_class_13 {
  static final double score0(double[] data) {
    double pred = (!(data[6] != 17.0D) ? (!(data[8] < 16.0D) ? (!(data[26] < 0.5000000596046448D) ? 1.0F : 0.6666667F) : 0.0F) : 0.0F);
    return pred;
  }
}
