/*
 * Returns one tree's leaf value for the feature array. Most routes end in positive leaves, and the
 * bitset test on data[48] is reached only at depth five.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_67_class_0 {
  static final double score0(double[] data) {
    // Example: data[22] = 0.01 already exceeds the first threshold, so the result is 0.08464059
    // and no other feature is read.
    double pred = (data[22] < 0.005578150041401386f ? (data[9] < (double)52.5f ? (data[7] < (double)3.4232959747314453f ? (data[12] != 4.0f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? -0.09565426f : 0.09565455f) : 0.086505175f) : 0.08198846f) : (data[2] < (double)446.5f ? -0.09573806f : 0.09040417f)) : 0.08464059f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 64,0,35,0 };
}
