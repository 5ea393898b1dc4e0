/*
 * Scores one tree that first narrows data[39] through thresholds at 11.5, 8.5, 6.5 and 4.5, then
 * refines the result with bitset tests on data[31] or data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_67_class_15 {
  static final double score0(double[] data) {
    // Example: data[39] = 7 is below 11.5 and 8.5 but not below 6.5, so the result is -0.07197232.
    double pred = (data[39] < (double)11.5f ? (data[39] < (double)8.5f ? (data[39] < (double)6.5f ? (data[39] < (double)4.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31]) ? -0.09565296f : 0.0032668815f) : 0.09114959f) : -0.07197232f) : 0.09299679f) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.06255543f : (data[22] < (double)0.0011125396704301238f ? (data[4] < (double)365.5f ? -0.09568061f : (data[7] < (double)1.221250057220459f ? -0.09565356f : -0.09565634f)) : 0.071802214f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -1,-17,106,-2,-65,-35,-49,123,-53,-3,3 };
  public static final byte[] GRPSPLIT1 = new byte[] { -1,-1,-1,-2,-1,31 };
}
