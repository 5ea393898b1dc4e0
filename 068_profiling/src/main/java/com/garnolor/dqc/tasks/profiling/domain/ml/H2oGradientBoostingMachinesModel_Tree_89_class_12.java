/*
 * Scores one fixed decision tree with numeric and equality tests only. Positive leaves lie only
 * where data[10] is not 2.0 and data[37] is at least 703.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_89_class_12 {
  static final double score0(double[] data) {
    double pred;
    // Example: data[10]=1, data[37]=800, data[8]=40 and data[3]=50 return 0.0905175; data[3]=20
    // would return 0.0361352.
    pred = data[10] != 2.0 ? data[37] < 703.5 ? data[26] < 0.7597657442092896 ? data[71] < 0.5 ? data[41] < 17.5 ? -0.095652245f : -0.095652275f : data[41] < 34.5 ? -0.09565249f : -0.0956522f : -0.09565329f : data[8] < 33.5 ? data[2] < 4988.5 ? data[6] < 28.5 ? -0.095652185f : 0.05767784f : -0.0956522f : data[3] < 38.5 ? 0.0361352f : 0.0905175f : data[39] < 7.0 ? -0.095652476f : -0.09565229f;
    return pred;
  }
}
