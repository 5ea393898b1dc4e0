/*
 * Returns one tree's leaf value. Membership of (int) data[35] in GRPSPLIT0, read at offset 12,
 * returns 0.09566472 directly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_67_class_20 {
  static final double score0(double[] data) {
    // For non-members, data[22] at or above 0.0012 gives 0.08447099 without any further tests.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35]) ? (data[22] < (double)0.001205251319333911f ? (data[59] < 0.5f ? (data[10] != 2.0f ? (data[43] < (double)99.77679443359375f ? -0.07217347f : -0.09565579f) : (data[1] < (double)937.5f ? -0.0956534f : -0.09565749f)) : -0.047018215f) : 0.08447099f) : 0.09566472f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 43,-112,63,8,8,113,-122 };
}
