/*
 * Scores a row with a decision tree with three early exits: data[7] at or above 3.4859 gives
 * 0.048863307, a data[49] code in GRPSPLIT0 gives 0.0958374, and data[12]==4 gives 0.055946015.
 * Only then do data[10], data[2] and the data[31] bitset decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_39_class_0 {
  static final double score0(double[] data) {
    // Example: data[7]=1, data[49] not in the set and data[12]=4 gives 0.055946015.
    double pred = ((data[7] < 3.485917091369629D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])?(data[12] != 4.0D?(data[10] < 1.5D?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])? -0.09568828F : -0.095655866F):(data[2] < 780.5D? -0.09579003F : -0.09570169F)): 0.055946015F): 0.0958374F): 0.048863307F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-112, -128, 5, 0};
  public static final byte[] GRPSPLIT1 = {-3, -25, -17, -9, -2, -1, -1, -1, -1, -1, 3};
}
