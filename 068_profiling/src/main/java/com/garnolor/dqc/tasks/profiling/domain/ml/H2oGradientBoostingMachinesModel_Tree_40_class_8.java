/*
 * Scores one tree using five group-split tables over the truncated values of data[31], data[44],
 * data[45] and data[47], plus numeric tests on data[0], data[5], data[10] and data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_40_class_8 {
  static final double score0(double[] data) {
    // The root set test on data[45] decides the sign: a hit leaves only the data[44] test,
    // choosing 0.09571867 or 0.0957334, while every miss path ends near -0.0957.
    double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]) ? (data[10] != 2.0 ? (data[5] < 15.226545333862305 ? (data[37] < 79.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09566845F : -0.09565527F) : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? -0.09571366F : -0.095666915F)) : (data[0] < 4305.5 ? (!GenModel.bitSetContains(GRPSPLIT3, 2, (int) data[47]) ? -0.09565923F : -0.09566405F) : -0.09568361F)) : (data[37] < 937.5 ? -0.095671356F : -0.09570369F)) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[44]) ? 0.09571867F : 0.0957334F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {32, -44, 7, 0};
  public static final byte[] GRPSPLIT1 = {-3, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1};
  public static final byte[] GRPSPLIT2 = {-65, -1, 123, 127, -1, 15};
  public static final byte[] GRPSPLIT3 = {127, -17, -33, -33, -17};
  public static final byte[] GRPSPLIT4 = {0, -58, 4, 0};
}
