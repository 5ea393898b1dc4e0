/*
 * Evaluates one tree whose first test looks up data[49] in a one-byte bitset at offset 33; members
 * return 0.095655486 directly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_67_class_19 {
  static final double score0(double[] data) {
    // Non-members go through the data[10], data[71], data[43] and data[41] splits, and data[10] =
    // 2 ends on data[37] at 937.5.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49]) ? (data[10] != 2.0f ? (data[71] < 0.5f ? (data[43] < (double)99.88839721679688f ? (data[5] < (double)15.226545333862305f ? -0.09565341f : -0.09565244f) : -0.09565288f) : (data[41] < (double)21.5f ? -0.0956547f : (data[75] < 0.5f ? -0.095652536f : -0.09565226f))) : (data[37] < (double)937.5f ? -0.09565334f : -0.09565505f)) : 0.095655486f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 1 };
}
