/*
 * Scores a feature array with one small tree using only numeric thresholds and one equality test
 * on fs[10].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_56_class_6 {
  static final double score0(double[] fs) {
    // fs[37] of 4995 or more, or NaN, returns 0.07430499 without reading other features.
    double pred = fs[37] < 4995.0
            ? fs[9] < 47.5
            ? fs[21] < 0.8847657442092896
            ? fs[20] < 0.0664062574505806 ? fs[10] != 2.0 ? -0.09565769f : -0.095659554f : -0.09573698f
            : 0.09576401f : fs[24] < 0.1992187798023224 ? -0.09573367f : -0.09565236f : 0.07430499f;

    return pred;
  }
}
