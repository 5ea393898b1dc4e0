/*
 * Scores one row of data with a fixed decision tree of threshold and equality tests only,
 * returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_6_class_10 {
  static final double score0(double[] data) {
    double pred;
    // A data[8] of exactly 10 reduces the tree to one rule: 1 when data[37] is below 284 and
    // data[10] is below 2, else 0.
    pred = (double)data[8] != 10.0D ? ((double)data[27] < 0.9980469942092896D ? 0.0F : ((double)data[37] < 313.5D ? ((double)data[28] < 0.9882813692092896D ? 0.0F : ((double)data[12] < 1.5D ? ((double)data[7] < 0.5009701251983643D ? 0.0F : ((double)data[3] < 218.5D ? ((double)data[55] < 0.5D ? ((double)data[13] < 0.5D ? ((double)data[37] < 282.5D ? 1.0F : 0.0F) : 0.0F) : 0.0F) : 0.0F)) : 0.0F)) : 0.0F)) : ((double)data[37] < 284.0D ? ((double)data[10] < 2.0D ? 1.0F : 0.0F) : 0.0F);
    return pred;
  }
}
