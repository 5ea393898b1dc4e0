/*
 * Scores a feature row with one fixed tree split at the root on whether data[12] equals 3.0. Each
 * side then tests data[47] against its own category set, and the data[12] == 3.0 side also checks
 * data[34].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_51_class_7 {
  static final double score0(double[] data) {
    // Because NaN != 3.0 is true, a NaN in data[12] follows the left subtree. E.g. data[12] = 3.0
    // with data[47] in GRPSPLIT1 returns 0.08888725.
    double pred = (data[12] != 3.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? (data[10] != 2.0 ? (data[37] < 4995.0 ? (data[71] < 0.5 ? -0.09565904F : -0.0956639F) : -0.09571675F) : (data[37] < 937.5 ? -0.09565746F : -0.09567078F)) : (data[50] < 0.5 ? 0.06656083F : -0.09565251F)) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[34]) ? -0.09566092F : -0.09565469F) : 0.08888725F));
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[] { 1, 16, 26, 116, 30, 1 };
  
  /**
   * Tested on data[47] with offset 0, only when data[12] is 3.0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0, 1 };
  
  /**
   * Tested on data[34] with offset 1.
   */
  public static final byte[] GRPSPLIT2 = new byte[] { -5, -1, -1, -1, -1, -1, -1, 127 };
}
