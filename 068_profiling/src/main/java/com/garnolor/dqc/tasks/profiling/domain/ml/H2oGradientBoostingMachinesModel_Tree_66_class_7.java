/*
 * Scores one tree of a boosted ensemble: nested comparisons on the feature array pick a single
 * leaf value, which is returned as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_66_class_7 {
  static final double score0(double[] data) {
    // Example: when (int) data[48] is not in GRPSPLIT0, data[23] is at least 0.9356 and data[8] =
    // 3, the result is 0.09285064. Any member of the bitset returns 0.093866095.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[23] < (double)0.9355469942092896f ? (data[10] != 2.0f ? (data[71] < 0.5f ? (data[41] < (double)34.5f ? -0.09565324f : -0.09565464f) : (data[41] < (double)34.5f ? -0.095654495f : -0.095652536f)) : (data[37] < (double)915.5f ? -0.09565349f : -0.09565685f)) : (data[8] < (double)5.5f ? 0.09285064f : (data[25] < (double)0.0390625037252903f ? (data[2] < (double)409.5f ? -0.09565378f : -0.09565235f) : -0.09565781f))) : 0.093866095f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0,0,-56,-114 };
}
