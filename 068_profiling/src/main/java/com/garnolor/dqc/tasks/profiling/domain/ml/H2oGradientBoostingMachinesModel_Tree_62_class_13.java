/*
 * Returns the leaf value of a fixed decision tree for one row; data[16] at 0.0493164137005806
 * divides it, and GRPSPLIT0 and GRPSPLIT1 test data[48] and data[47] at offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_62_class_13 {
  static final double score0(double[] data) {
    // With data[16] not below its threshold, only data[47] members of GRPSPLIT1 get positive
    // leaves, with data[1] below 923.5 giving 0.08369846.
    double pred = data[16] < 0.0493164137005806 ? (data[10] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? -0.09565671F : (data[42] < 99.90406799316406 ? (data[71] < 0.5 ? -0.09565399F : -0.095655315F) : -0.09565377F)) : (data[37] < 937.5 ? -0.095654234F : -0.09565765F)) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.09566545F : (data[1] < 923.5 ? 0.08369846F : 0.09089684F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-1, -81, -17, -2};
  public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};

}
