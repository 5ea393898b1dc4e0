/*
 * Returns the leaf value of a fixed decision tree for one row; the root checks data[45] against
 * GRPSPLIT0, members see only the GRPSPLIT3 test on data[44], whose two leaves are positive, while
 * the rest reach negative leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_61_class_8 {
  static final double score0(double[] data) {
    // Example: data[45] outside GRPSPLIT0, data[10]=1, data[5]=20, data[4]=5000 returns
    // -0.09565383.
    double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]) ? (data[10] != 2.0 ? (data[5] < 15.226545333862305 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? (data[8] < 7.5 ? -0.09565493F : -0.09565641F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) ? -0.09565389F : -0.095652886F)) : (data[4] < 4273.5 ? (data[37] < 937.5 ? -0.09565249F : -0.0956523F) : -0.09565383F)) : (data[37] < 937.5 ? -0.095654406F : -0.09565801F)) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[44]) ? 0.095653795F : 0.09565557F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {32, -44, 7, 0};
  public static final byte[] GRPSPLIT1 = {-81, -5, -37, 127, -1, 15};
  public static final byte[] GRPSPLIT2 = {-1, -41, 119, 127};
  public static final byte[] GRPSPLIT3 = {0, -58, 4, 0};

}
