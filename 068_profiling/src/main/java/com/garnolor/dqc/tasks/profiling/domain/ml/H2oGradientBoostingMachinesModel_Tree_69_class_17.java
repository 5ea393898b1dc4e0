/*
 * Returns a leaf of a fixed tree that splits first on data[29] near zero. Later splits use an
 * exact data[10]==1.0 match and lookups of data[47] in GRPSPLIT0 and of data[48] in GRPSPLIT1 and
 * GRPSPLIT2, all with offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_69_class_17 {
  static final double score0(double[] data) {
    // One leaf is exactly 0.0. Example: data[29]=0.5, data[10]=1.0, data[39]=50, and data[48] in
    // GRPSPLIT1 but not in GRPSPLIT2 reach it. data[29]=0, data[1]=50 and data[3]=20 give
    // 0.073046215.
    double pred = (data[29] < 0.0009765626164153218
 ? (data[1] < 111.5 ? (data[3] < 38.5 ? 0.073046215F : -0.09567897F)
 : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
 ? (data[43] < 99.91229248046875 ? (data[2] < 4997.5 ? -0.09565479F : -0.09565753F) : -0.09567937F)
 : 0.095584065F))
 : (data[10] != 1.0
 ? (data[5] < 14.141181945800781 ? (data[4] < 880.5 ? -0.095653325F : -0.09565584F) : -0.095692955F)
 : (data[39] < 71.5
 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? (data[9] < 19.0 ? -0.095652245F : -0.09565591F)
 : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) ? 0.0F : -0.095656686F)) : -0.09567336F)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {38, 72, 6, 0};
  public static final byte[] GRPSPLIT1 = {-3, -33, 127, 127};
  public static final byte[] GRPSPLIT2 = {-3, -33, 127, -1};
}
