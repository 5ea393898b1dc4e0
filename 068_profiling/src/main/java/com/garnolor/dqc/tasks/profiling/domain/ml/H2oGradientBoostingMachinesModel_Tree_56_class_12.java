/*
 * Scores a feature array with one small tree that uses only threshold and equality tests, no set
 * lookups.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_56_class_12 {
  static final double score0(double[] fs) {
    // Example: fs[8] = 40 or NaN returns -0.05012377 at once; fs[8] = 10 with fs[11] = 50 returns
    // 0.09566534.
    double pred = fs[8] < 35.5
            ? fs[11] < 33.0
            ? fs[10] != 2.0
            ? fs[43] < 99.88839721679688 ? fs[71] < 0.5 ? -0.09565688f : -0.09565798f : -0.09565628f
            : fs[37] < 925.5 ? -0.09565833f : -0.09566154f : 0.09566534f : -0.05012377f;

    return pred;
  }
}
