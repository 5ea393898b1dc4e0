/*
 * Maps a feature row to a leaf score through a small fixed tree that uses only numeric thresholds
 * and equality checks, with no category sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_51_class_22 {
  static final double score0(double[] data) {
    // data[14] >= 0.5205 returns 0.09574344. Below that, data[24] >= 0.5010 returns 0.09281833.
    double pred = (data[14] < 0.5205078721046448 ? (data[24] < 0.5009766221046448 ? (data[10] != 2.0 ? (data[6] != 9.0 ? (data[39] < 17.5 ? -0.09565813F : -0.09566118F) : -0.095663264F) : (data[37] < 915.5 ? -0.09565747F : -0.095666684F)) : 0.09281833F) : 0.09574344F);
    return pred;
  }
}
