/*
 * Returns the leaf of a fixed decision tree for one row; data[0] at 601.5 splits it into a
 * numeric-only left subtree and a right subtree with set tests of data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_62_class_10 {
  static final double score0(double[] data) {
    // Example: data[0]=100, data[26]=0.2, data[3]=50, data[25]=0.1, data[9]=20 returns
    // -0.018776815.
    double pred = data[0] < 601.5 ? (data[26] < 0.6572266221046448 ? (data[3] < 124.0 ? (data[25] < 0.2343750298023224 ? (data[9] < 15.5 ? -0.095658794F : -0.018776815F) : -0.095660724F) : 0.073956445F) : 0.07381601F) : (data[20] < 0.1523437649011612 ? (data[10] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (-0.09565285F) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 0.0F : -0.09565445F)) : -0.095656745F) : -0.09569321F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-17, -1, -9, -1, -1, 15};
  public static final byte[] GRPSPLIT1 = {-17, -1, -9, -1, -1, 15};

}
