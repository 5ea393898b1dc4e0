/*
 * Scores a feature row through a small fixed tree of numeric thresholds and equality tests only.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_52_class_12 {
  static final double score0(double[] data) {
    // data[8] >= 35.5 returns -0.05163241. Below that, data[11] >= 33 returns 0.09567781.
    double pred = (data[8] < 35.5 ? (data[11] < 33.0 ? (data[10] != 2.0 ? (data[42] < 99.90406799316406 ? (data[71] < 0.5 ? -0.09566027F : -0.09566176F) : -0.095659785F) : (data[37] < 925.5 ? -0.09566323F : -0.09566605F)) : 0.09567781F) : -0.05163241F);
    return pred;
  }
}
