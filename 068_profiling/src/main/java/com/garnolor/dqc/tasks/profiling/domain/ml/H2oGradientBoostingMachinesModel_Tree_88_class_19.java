/*
 * Scores one fixed decision tree over a feature row using only numeric and equality tests.
 * data[88] at 0.5 or above, or NaN, returns 0.09565248; every other leaf lies near -0.0956522.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_88_class_19 {
  static final double score0(double[] data) {
    double pred;
    pred = data[88] < 0.5 ? data[10] != 2.0 ? data[71] < 0.5 ? data[41] < 25.5 ? data[43] < 99.77679443359375 ? -0.09565224f : -0.09565221f : data[39] < 97.5 ? -0.0956523f : -0.09565224f : data[41] < 21.5 ? -0.09565258f : data[1] < 234.5 ? -0.095652215f : -0.095652185f : data[37] < 937.5 ? -0.095652334f : -0.095652536f : 0.09565248f;
    return pred;
  }
}
