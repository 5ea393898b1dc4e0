/*
 * Evaluates one tree that tests data[41] several times. A value of exactly 2 returns 0.06795192;
 * other values face a bitset check on data[33] and then thresholds at 21.5, 33.5 and 57.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_67_class_21 {
  static final double score0(double[] data) {
    // Example: data[41] = 40 outside the bitset with data[71] = 0 gives 0.06050784.
    double pred = (data[41] != 2.0f ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[33]) ? (data[71] < 0.5f ? (data[41] < (double)57.5f ? (data[41] < (double)33.5f ? -0.09565838f : 0.06050784f) : -0.04855587f) : (data[41] < (double)21.5f ? -0.03668834f : (data[1] < (double)234.5f ? -0.09573339f : 0.08300406f))) : 0.09426172f) : 0.06795192f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 119,119,0,64,-15,-73,38,-59,127,6 };
}
