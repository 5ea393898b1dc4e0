/*
 * Maps a feature row to a leaf score via one fixed tree rooted on data[22], with one category set
 * tested on data[47] at offset 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_52_class_0 {
  static final double score0(double[] data) {
    // E.g. data[22] = 0.001, data[9] = 60 and data[2] = 400 give -0.09605543, while data[22] =
    // 0.01 gives 0.09148316.
    double pred = (data[22] < 0.005578150041401386 ? (data[9] < 52.5 ? (data[10] < 2.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? (data[9] < 42.5 ? -0.09565972F : 0.045293972F) : 0.09359986F) : 0.09036927F) : (data[2] < 446.5 ? -0.09605543F : 0.093240224F)) : 0.09148316F);
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[] { 33, -108, 80, -57, 90, 1 };
}
