/*
 * Picks one leaf value of a single tree from the feature array. Four bitsets, two of them over
 * data[47], are spread across two subtrees chosen by whether data[6] equals 17.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_67_class_13 {
  static final double score0(double[] data) {
    // When data[6] is exactly 17, only GRPSPLIT3 is consulted: if (int) data[47] is a member the
    // result is 0.095655665, otherwise -0.095652826. GRPSPLIT2 is read with offset 1, so value v
    // maps to bit v - 1.
    double pred = (data[6] != 17.0f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? -0.09565569f : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[34]) ? -0.09565298f : -0.09565223f)) : (data[71] < 0.5f ? (data[43] < (double)99.88839721679688f ? (data[5] < (double)15.226545333862305f ? -0.09565342f : -0.09565246f) : -0.095652856f) : (data[41] < (double)18.0f ? -0.095654756f : (data[75] < 0.5f ? -0.095652536f : -0.09565226f)))) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -0.095652826f : 0.095655665f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -1,-9,-1,-4,-1,27 };
  public static final byte[] GRPSPLIT1 = new byte[] { 126,-1,-1,-1 };
  public static final byte[] GRPSPLIT2 = new byte[] { -1,-5,-1,-1,-3,-1,-1,63 };
  public static final byte[] GRPSPLIT3 = new byte[] { 1,0,0,0 };
}
