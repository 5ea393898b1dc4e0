/*
 * Scores one fixed decision tree using numeric thresholds only. data[14] at 0.5205 or above, or
 * NaN, returns 0.095654264; data[5] at 59.68 or above returns 0.09243966.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_88_class_22 {
  static final double score0(double[] data) {
    double pred;
    pred = data[14] < 0.5205078721046448 ? data[5] < 59.68450164794922 ? data[10] != 2.0 ? data[9] != 11.0 ? data[71] < 0.5 ? -0.09565224f : -0.09565227f : data[2] < 223.5 ? -0.095652565f : -0.0956522f : data[37] < 915.5 ? -0.09565234f : -0.095652536f : 0.09243966f : 0.095654264f;
    return pred;
  }
}
