/*
 * Chooses a leaf of a fixed decision tree using numeric thresholds only; column 65 is read first,
 * so data needs at least 66 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_58_class_6 {
  static final double score0(double[] data) {
    // For example, data[65] = 1.0 fails 1.0 < 0.5 and returns 0.095708825.
    double pred = (data[65] < 0.5 ? (data[9] < 47.5 ? (data[21] < 0.3964844346046448 ? (data[10] != 2.0f ? (data[43] < 99.77679443359375 ? -0.09565571f : -0.09565818f) : (data[2] < 914.5 ? -0.09565512f : -0.0956592f)) : 0.041753963f) : (data[24] < 0.1992187798023224 ? -0.09571225f : -0.09565233f)) : 0.095708825f);
    return pred;
  }
}
