/*
 * Returns 0.0 whenever data[28] is at least 0.00098. Below that cut, data[39] under 41.0 leads to
 * set lookups on data[33], data[32] and data[47], and larger values lead to a subtree built around
 * equality tests on data[10] and data[40].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_49_class_21 {
  static final double score0(double[] data) {
    // On the data[39] >= 41 side, data[74] of at least 0.5 returns 1.0, and data[10]!=1 gives 0.0
    // for anything but exactly 1. Example: data[74]=0, data[16]=0, data[10]=1, data[2]=100,
    // data[75]=0, data[6]=5, data[7]=1, data[40]=0 and data[1]=100 give 1.0.
    double pred = (data[28] < 0.0009765626164153218 ? (data[39] < 41.0 ? (data[9] < 11.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[33]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[32]) ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? 0.0f : (data[53] < 0.5 ? (data[82] < 0.5 ? (data[27] < 0.5000000596046448 ? (data[37] < 227.5 ? 0.0f : 1.0f) : 0.0f) : 0.0f) : 0.0f))) : 1.0f) : 0.0f) : (data[74] < 0.5 ? (data[16] < 0.0273437537252903 ? (data[10]!=1?0.0f:(data[2] < 446.5 ? (data[75] < 0.5 ? (data[6] < 4.5 ? 0.0f : (data[7] < 1.2244583368301392 ? (data[40]!=2?(data[1] < 293.5 ? 1.0f : (data[0] < 2885.5 ? 0.0f : 1.0f)):(data[71] < 0.5 ? 1.0f : 0.0f)) : 0.0f)) : 1.0f) : 0.0f)) : 0.0f) : 1.0f)) : 0.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x00,
    0x40,
    0x00,
    0x00,
  };
  public static final byte[] GRPSPLIT1 = {
    0x01,
    0x00,
    0x00,
    0x00,
  };
  public static final byte[] GRPSPLIT2 = {
    0x01,
    0x00,
    0x00,
    0x00,
  };
}
