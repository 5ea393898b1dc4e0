/*
 * Evaluates one tree. data[3] splits the row into a subtree guarded by a data[47] bit set and one
 * guarded by data[30] and data[1], and a bit set on data[49] breaks the final tie.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_38_class_11 {
  static final double score0(double[] data) {
    // Example: data[3]=200 and data[30]=1.0 reach -0.098536186. With data[3]=100 and the data[47]
    // level in GRPSPLIT0, the result is 0.09614479.
    double pred = (data[3] <173.5? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])? (data[10] !=2.0? (data[43] <99.88839721679688? (data[5] <15.226545333862305? -0.09570317f : -0.095667414f) : -0.095750704f) : (data[37] <937.5? -0.095676385f : -0.09575433f)) : 0.09614479f) : (data[30] <0.9980469942092896? (data[1] <203.5? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])? -0.095668264f : -0.09565611f) : -0.09567033f) : -0.098536186f));
    return pred;
  }
  // Bit sets of categorical levels for the group splits above
  public static final byte[] GRPSPLIT0 = {0,0,16,0};
  /**
   * Checked with offset 0 against data[49], only on the path where data[1] is below 203.5.
   */
  public static final byte[] GRPSPLIT1 = {-18,-2,-1,23};
}
