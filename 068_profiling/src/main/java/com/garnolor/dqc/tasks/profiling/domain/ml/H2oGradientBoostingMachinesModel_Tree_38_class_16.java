/*
 * Selects a tree leaf for one row; data[6]==3.0 short-circuits to 0.095320046, and a NaN there
 * counts as not equal. The rest splits on data[5] at 4.5566, then on data[43] or data[42].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_38_class_16 {
  static final double score0(double[] data) {
    // Example: data[6]=1, data[5]=2, data[43]=90 gives 2 < 4.5566, then 90 >= 88.337, so the
    // result is 0.096528895.
    double pred = ((data[6] != 3.0D?(data[5] < 4.556636333465576D?(data[43] < 88.33705139160156D?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])?(data[37] < 5.0D? -0.09565693F : -0.0956716F): 0.06442642F): 0.096528895F):(data[42] < 98.89666748046875D?(!GenModel.bitSetContains(GRPSPLIT1, 3, (int) data[47])?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])? -0.0970925F : -0.095692255F): 0.090904996F): -0.096054204F)): 0.095320046F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, -17, -33, -35, -41, -5, 127, -65, -9, -33, 3};
  public static final byte[] GRPSPLIT1 = {89, 1, -111, 65, 32};
  public static final byte[] GRPSPLIT2 = {-1, -1, -3, -1, -1, 7};
}
