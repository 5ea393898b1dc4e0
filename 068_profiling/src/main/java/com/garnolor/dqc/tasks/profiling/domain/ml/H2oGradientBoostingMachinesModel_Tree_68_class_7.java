/*
 * Picks a leaf constant from a fixed decision tree. The first test truncates data[48] and looks it
 * up in GRPSPLIT0, offset 0; any level found there returns 0.093520984 immediately. data must
 * reach index 71.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_68_class_7 {
  static final double score0(double[] data) {
    // Example: data[48] not in the set, data[23]=0.95 (not below 0.9355) and data[8]=3 give
    // 0.091780804.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
 ? (data[23] < 0.9355469942092896
 ? (data[10] != 2.0
 ? (data[71] < 0.5 ? (data[41] < 17.5 ? -0.095652975F : -0.09565362F)
 : (data[41] < 34.5 ? -0.09565418F : -0.095652424F)) : (data[37] < 915.5 ? -0.095653355F : -0.09565581F))
 : (data[8] < 5.5 ? 0.091780804F
 : (data[25] < 0.0390625037252903 ? (data[37] < 409.5 ? -0.09565334F : -0.0956523F) : -0.09565601F)))
 : 0.093520984F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 0, -56, -114};
}
