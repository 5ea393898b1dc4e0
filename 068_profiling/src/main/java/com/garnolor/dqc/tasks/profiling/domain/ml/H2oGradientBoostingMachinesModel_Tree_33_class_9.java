/*
 * Evaluates one decision tree with nested numeric and categorical tests and returns the leaf
 * reached, using two group tables for data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_33_class_9 {
  static final double score0(double[] data) {
    // Any row whose data[6] is exactly 29 skips every other test and returns 0.09590327. A NaN
    // counts as unequal and goes left. Example: data[6]=5, data[10]=2 and data[37]=1000 give
    // -0.095767766.
    double pred = (data[6]!=29.0f ? (data[10]!=2.0f ? (data[42]<99.90406799316406f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? (data[5]<15.226545f ? -0.095743306f : -0.095685944f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31]) ? -0.09566165f : -0.09565777f)) : -0.09575566f) : (data[37]<937.5f ? -0.09570047f : -0.095767766f)) : 0.09590327f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-3, -25, -25, -9, -2, -1, -1, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT1 = new byte[] {53, -8, -75, 18, 3, -96, -97, 88, -121, 31, 2};
}
