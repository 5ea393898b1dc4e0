/*
 * Scores a row through a fixed decision tree. Two categorical tests look up truncated data[44] and
 * data[45] in GRPSPLIT0 and GRPSPLIT1, both with offset 0, and an exact data[10]==2.0 test routes
 * to a data[37] split.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_68_class_8 {
  static final double score0(double[] data) {
    // Example: data[44] not in GRPSPLIT0, data[10]=1.0 and data[45] in GRPSPLIT1 give 0.09565277.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44])
 ? (data[10] != 2.0
 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45])
 ? (data[9] < 11.5 ? (data[9] < 8.5 ? -0.0956524F : -0.095653564F)
 : (data[5] < 15.226545333862305 ? -0.09565341F : -0.09565242F)) : 0.09565277F)
 : (data[37] < 937.5 ? -0.0956533F : -0.09565477F)) : 0.0956542F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, -58, 4, 0};
  public static final byte[] GRPSPLIT1 = {0, 16, 3, 0};
}
