/*
 * Scores one fixed decision tree with numeric and equality tests only. For example, data[8]=13
 * with data[6]=20 returns 0.09148319, while data[6]=10 returns -0.09565243.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_88_class_6 {
  static final double score0(double[] data) {
    double pred;
    pred = data[8] != 13.0 ? data[9] < 47.5 ? data[21] < 0.7226563692092896 ? data[9] < 39.5 ? data[10] != 2.0 ? -0.09565235f : -0.09565246f : -0.0956564f : 0.095655665f : data[24] < 0.005859375931322575 ? -0.08997928f : -0.09565218f : data[6] < 17.0 ? -0.09565243f : 0.09148319f;
    return pred;
  }
}
