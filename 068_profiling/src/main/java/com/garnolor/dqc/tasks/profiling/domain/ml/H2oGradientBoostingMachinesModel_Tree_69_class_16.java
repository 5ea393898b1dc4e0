/*
 * Picks a leaf constant of a fixed tree. Only a data[6] value not exactly 3.0 reaches the deeper
 * splits. Those use data[5], data[43] and data[42] thresholds, and lookups of data[31] (offset 1)
 * and data[47] (offsets 0 and 6).
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_69_class_16 {
  static final double score0(double[] data) {
    // Example: data[6]=3.0 returns 0.083560266. data[6]=1 with data[5]=2 and data[43]=90 returns
    // 0.09567436.
    double pred = (data[6] != 3.0
 ? (data[5] < 4.556636333465576
 ? (data[43] < 88.33705139160156
 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
 ? (data[36] < 681.5 ? -0.095652714F : -0.09565226F) : 0.06531682F) : 0.09567436F)
 : (data[42] < 98.89666748046875
 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.095678456F
 : (!GenModel.bitSetContains(GRPSPLIT2, 6, (int) data[47]) ? -0.09565342F : 0.0846056F)) : -0.09566296F))
 : 0.083560266F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, -17, -97, -33, -33, -9, 127, -65, -1, -1, 1};
  public static final byte[] GRPSPLIT1 = {-1, -1, -3, -1, -1, 7};
  public static final byte[] GRPSPLIT2 = {35, 104, 2, 8, 8};
}
