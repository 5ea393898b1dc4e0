/*
 * Yields one tree's leaf value. A data[55] of 0.5 or more returns 0.04584885 at once, and only the
 * remaining rows reach the bitset tests on data[31] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_67_class_16 {
  static final double score0(double[] data) {
    // GRPSPLIT1 is read with offset 6, so an integer value v of data[47] is matched against bit v
    // - 6.
    double pred = (data[55] < 0.5f ? (data[43] < (double)89.84375f ? (data[10] != 2.0f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31]) ? -0.09565444f : (!GenModel.bitSetContains(GRPSPLIT1, 6, (int) data[47]) ? -0.09565336f : 0.07260065f)) : (data[37] < (double)937.5f ? -0.095653415f : -0.09565507f)) : 0.044189267f) : 0.04584885f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -13,-73,123,-4,-17,127,-1,-1,-33,1 };
  public static final byte[] GRPSPLIT1 = new byte[] { 103,60,2,8,96 };
}
