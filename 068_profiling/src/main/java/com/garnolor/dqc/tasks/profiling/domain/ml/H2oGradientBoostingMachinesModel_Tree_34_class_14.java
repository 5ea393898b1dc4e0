/*
 * Scores one small decision tree and returns the leaf value reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_34_class_14 {
  static final double score0(double[] data) {
    // Example: data[8]=3, data[76]=0 and data[39]=70 give 0.051471315. A data[8] of exactly 7
    // gives 0.021966998. A data[76] at or above 0.5 gives 0.0965489.
    double pred = (data[8]!=7.0f ? (data[76]<0.5f ? (data[39]<95.5f ? (data[39]<57.5f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? -0.023704628f : 0.085933074f) : 0.051471315f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? -0.09780688f : -0.095777124f)) : 0.0965489f) : 0.021966998f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0, 0, 32, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {-1, -1, -1, -6, -9, 31};
}
