/*
 * Scores one boosted tree. data[12] equal to 5 routes to a single split on data[30], while all
 * other rows reach bitset tests on data[49] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_67_class_2 {
  static final double score0(double[] data) {
    // Example: data[12] = 5 with data[30] = 0.5 gives 0.08150933, and the bitsets are never read.
    double pred = (data[12] != 5.0f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (data[58] < 0.5f ? (data[39] < (double)89.5f ? (data[71] < 0.5f ? -0.08095502f : -0.09566184f) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.083027415f : 0.09095318f)) : -0.095736556f) : 0.04709967f) : (data[30] < (double)0.7568360567092896f ? 0.08150933f : -0.0956523f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0,16,2,0 };
  public static final byte[] GRPSPLIT1 = new byte[] { 1,0,0,0 };
}
