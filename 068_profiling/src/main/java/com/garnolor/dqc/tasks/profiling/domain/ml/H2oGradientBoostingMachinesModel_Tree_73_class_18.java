/*
 * Scores a row with a fixed tree that begins with set tests on data[47] and data[49] before its
 * numeric splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_73_class_18 {
  static final double score0(double[] data) {
    // A data[47] in GRPSPLIT0 returns 0.05337637; otherwise a data[49] in GRPSPLIT1 returns
    // 0.09565503.
    double pred = (double) ((double)(!(GenModel.bitSetContains
(GRPSPLIT0, 0, (int) data[47])) ? (double)(!(GenModel.bitSetContains
(GRPSPLIT1, 2, (int) data[49])) ? (double)(data[55] <
      0.5 ? (double)(data[42] <
      99.80812072753906 ? (double)(data[10] !=
      2.0 ? -0.09565315F : -0.095653534F) : 0.07295918F) : -0.09566181F) : 0.09565503F) : 0.05337637F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 22, 0, 0 };
  public static final byte[] GRPSPLIT1 = new byte[] { 17, 0, 0, 72 };
}
