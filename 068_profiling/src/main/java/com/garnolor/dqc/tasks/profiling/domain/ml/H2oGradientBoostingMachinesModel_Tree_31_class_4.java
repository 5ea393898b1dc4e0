/*
 * Returns one regression tree's leaf for a row; all three category sets test the code in data[31],
 * each with its own offset of 23, 0 or 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_31_class_4 {
  static final double score0(double[] data) {
    // A data[31] code in GRPSPLIT0 ends at 0.10236907 immediately. Otherwise data[41] below 11
    // keeps to further category tests, and larger values switch to numeric splits on data[39],
    // data[7] and data[71].
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31]) ? (data[41] < 11f ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? -0.096044056f : (data[82] < 0.5f ? (!GenModel.bitSetContains(GRPSPLIT2, 3, (int) data[31]) ? -0.08440335f : -0.09571395f) : 0.06116306f)) : (data[39] < 29.5f ? 0.08404219f : (data[7] < 1.3917412757873535f ? (data[71] < 0.5f ? -0.095858276f : -0.0957156f) : 0.07224058f))) : 0.10236907f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{5, 0, 0, 0, 0, 0, 13};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -33, -81, -21, -81, -9, -3, 126, -17, -1, 7};
  public static final byte[] GRPSPLIT2 = new byte[]{-105, 15, 109, 21, -123, -24, -112, 76, -7, 101};
}
