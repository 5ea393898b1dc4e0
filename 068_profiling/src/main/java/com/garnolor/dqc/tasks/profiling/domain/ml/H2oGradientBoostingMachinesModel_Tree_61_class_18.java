/*
 * Maps one feature row to a single leaf value by walking a fixed decision tree; the byte-array
 * fields hold the category sets that the tree's set-membership tests read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_61_class_18 {
  static final double score0(double[] data) {
    // A NaN in data[39] fails the less-than test and falls to the data[8] branch; e.g.
    // data[39]=200 with data[8]=7 yields 0.08037584.
    double pred = data[39] < 108.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? -0.09569902F : (!GenModel.bitSetContains(GRPSPLIT2, 8, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -0.09566308F : -0.09565491F) : 0.08775815F)) : 0.09566551F) : (data[8] < 5.0 ? -0.09567487F : 0.08037584F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-111, 2, 0, 72};
  public static final byte[] GRPSPLIT1 = {-19, 111, -17, -1, 1};
  public static final byte[] GRPSPLIT2 = {23, -128, 64, 74, 10};
  public static final byte[] GRPSPLIT3 = {127, -9, -3, -2, -1, 31};

}
