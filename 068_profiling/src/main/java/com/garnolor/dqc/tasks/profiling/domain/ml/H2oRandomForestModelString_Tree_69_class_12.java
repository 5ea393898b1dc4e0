/*
 * Scores one row of data with a small fixed decision tree, returning 0, 0.9375 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_69_class_12 {
  static final double score0(double[] data) {
    double pred;
    // E.g. data[26]=1, data[50]=0, data[23]=0 and data[11]=30 give 0.9375.
    pred = (double)data[26] < 0.9902344942092896D ? 0.0F : ((double)data[50] < 0.5D ? ((double)data[23] < 0.5000000596046448D ? ((double)data[11] < 25.5D ? 0.0F : 0.9375F) : 0.0F) : ((double)data[11] < 25.5D ? 0.0F : 1.0F));
    return pred;
  }
}
