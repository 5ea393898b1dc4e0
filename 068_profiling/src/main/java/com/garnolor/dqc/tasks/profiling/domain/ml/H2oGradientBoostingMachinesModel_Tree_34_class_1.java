/*
 * Returns the leaf value of one decision tree after threshold and group-membership tests on the
 * feature array.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_34_class_1 {
  static final double score0(double[] data) {
    // data[6] equal to 10 returns 0.035442825. Otherwise, data[55] at or above 0.5 returns
    // -0.040797856. Example: data[6]=0, data[55]=0, data[1]=200 and data[43]=99.9 give
    // 0.054589648.
    double pred = (data[6]!=10.0f ? (data[55]<0.5f ? (data[1]<111.5f ? (data[30]<0.6054688096046448f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? -0.095822655f : -0.09566119f) : -0.10315001f) : (data[43]<99.56142f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? -0.09569327f : -0.041125245f) : 0.054589648f)) : -0.040797856f) : 0.035442825f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-1, -19, -17, -10, -10, -1, -18, -1, -17, -2, 3};
  public static final byte[] GRPSPLIT1 = new byte[] {-83, 53, 86, -1, -1, 1};
}
