/*
 * Scores one boosted tree with numeric comparisons only. data[14] at or above about 0.52 returns
 * 0.09566762, and data[24] at or above about 0.50 returns 0.089894.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_67_class_22 {
  static final double score0(double[] data) {
    double pred = (data[14] < 0.5205078721046448f ? (data[24] < 0.5009766221046448f ? (data[10] != 2.0f ? (data[71] < 0.5f ? (data[9] < (double)13.5f ? -0.09565356f : -0.09565255f) : (data[41] < (double)17.5f ? -0.095654696f : -0.09565248f)) : (data[37] < (double)915.5f ? -0.095653415f : -0.09565497f)) : 0.089894f) : 0.09566762f);
    return pred;
  }
}
