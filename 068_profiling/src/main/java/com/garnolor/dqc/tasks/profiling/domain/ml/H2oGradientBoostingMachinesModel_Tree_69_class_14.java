/*
 * Returns a leaf of a fixed tree using threshold and exact tests only; data needs 41 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_69_class_14 {
  static final double score0(double[] data) {
    // data[39] is cut at 11.5, 8.5, 6.5 and 3.5 into bands. Example: data[39]=7 gives 0.07145151,
    // and data[39]=10 gives -0.09811402.
    double pred = (data[39] < 11.5
 ? (data[39] < 8.5
 ? (data[39] < 6.5 ? (data[10] != 2.0 ? (data[39] < 3.5 ? -0.095758595F : -0.06450493F) : -0.09635402F)
 : 0.07145151F) : -0.09811402F)
 : (data[37] < 947.0
 ? (data[40] != 4.0 ? (data[4] < 319.5 ? -0.036681682F : (data[1] < 222.5 ? 0.052992307F : -0.06548167F))
 : 0.048621215F) : 0.076345645F));
    return pred;
  }
}
