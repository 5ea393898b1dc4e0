/*
 * Returns the leaf of a fixed decision tree that relies heavily on categorical lookups. data[47]
 * is tested against GRPSPLIT0, GRPSPLIT3 and GRPSPLIT4. data[48] and data[35] are tested against
 * GRPSPLIT1 and GRPSPLIT2, the latter with offset 1. Each lookup truncates the value to int first.
 * data must reach index 75.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_69_class_13 {
  static final double score0(double[] data) {
    // A data[47] level found in GRPSPLIT0 leads to the data[16] subtree. Example: data[16]=0.1 and
    // data[30]=0.5 give 0.095654674.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? -0.09565484F
 : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[35]) ? -0.09565289F : -0.095652215F))
 : (data[16] < 0.0498046949505806
 ? (data[71] < 0.5
 ? (data[43] < 99.91229248046875
 ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -0.095652595F : -0.09565297F) : -0.09565271F)
 : (data[41] < 18.0 ? -0.09565418F : (data[75] < 0.5 ? -0.09565245F : -0.09565224F)))
 : (data[30] < 0.7714844942092896 ? 0.095654674F
 : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? -0.09565238F : -0.09565227F))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, -1, -1, -4, -1, 27};
  public static final byte[] GRPSPLIT1 = {126, -1, -1, -1};
  public static final byte[] GRPSPLIT2 = {-1, -1, -1, -1, -17, -1, -1, -65, -1, 1};
  /**
   * GRPSPLIT3 and GRPSPLIT4 test data[47] again on paths where it already matched GRPSPLIT0, so
   * each narrows that set further.
   */
  public static final byte[] GRPSPLIT3 = {-33, -81, -1, -1, -1, 31};
  public static final byte[] GRPSPLIT4 = {-12, 23, 0, 0};
}
