/*
 * Scores one tree with numeric tests only; data[65] of 0.5 or more, or NaN, returns 0.09594888
 * before any other column is read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_40_class_6 {
  static final double score0(double[] data) {
    double pred = data[65] < 0.5 ? (data[9] < 47.5 ? (data[21] < 0.3964844346046448 ? (data[10] != 2.0 ? (data[43] < 99.77679443359375 ? -0.09568259F : -0.0956974F) : (data[2] < 914.5 ? -0.09567187F : -0.095700786F)) : 0.068384916F) : (data[24] < 0.1992187798023224 ? -0.09618257F : -0.095654815F)) : 0.09594888F;
    return pred;
  }
}
