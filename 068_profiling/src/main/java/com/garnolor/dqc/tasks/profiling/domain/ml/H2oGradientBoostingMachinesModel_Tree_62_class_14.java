/*
 * Scores one row with a small fixed decision tree; data[8] exactly 7.0 returns 0.010337064 without
 * reading other features.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_62_class_14 {
  static final double score0(double[] data) {
    // data[41] splits at 57.5 and 33.5; e.g. 40 returns -0.07800966 when data[76] is below 0.5 and
    // data[48] is outside GRPSPLIT0.
    double pred = data[8] != 7.0 ? (data[76] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[41] < 57.5 ? (data[41] < 33.5 ? -0.017933572F : -0.07800966F) : 0.031076401F) : 0.094077036F) : 0.09574624F) : 0.010337064F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {64, 2, -88, 95};

}
