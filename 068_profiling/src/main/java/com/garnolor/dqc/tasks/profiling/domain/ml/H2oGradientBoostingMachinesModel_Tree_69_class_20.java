/*
 * Returns a leaf of a fixed tree. It first looks up truncated data[35] in GRPSPLIT0 at offset 12.
 * Threshold tests on data[22], data[59] and data[1] follow, along with a data[31] lookup in
 * GRPSPLIT1 at offset 4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_69_class_20 {
  static final double score0(double[] data) {
    // Example: data[35] in GRPSPLIT0 gives 0.09566236. Otherwise data[22]=0.01 gives 0.08101416,
    // and data[22]=0 with data[59]=1 gives -0.044756487.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35])
 ? (data[22] < 0.001205251319333911
 ? (data[59] < 0.5
 ? (data[10] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[31]) ? -0.095653914F : 0.09328054F)
 : (data[1] < 937.5 ? -0.095653325F : -0.09565659F)) : -0.044756487F) : 0.08101416F) : 0.09566236F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {43, -112, 63, 8, -120, 113, -122};
  public static final byte[] GRPSPLIT1 = {-125, -4, 60, -38, 95, -2, -1, -1, -41, 33};
}
