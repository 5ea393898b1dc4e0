/*
 * Walks a small decision tree over the feature array and returns its leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_34_class_0 {
  static final double score0(double[] data) {
    // Example: data[7]=3.3 passes 3.485917 but fails 3.1859026. If data[48]'s level is outside
    // GRPSPLIT0, the leaf is 0.064785525. A data[7] at or above 3.485917, or NaN, returns
    // 0.057160538.
    double pred = (data[7]<3.485917f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? (data[7]<3.1859026f ? (data[10]<1.5f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.09571912f : -0.095660485f) : (data[2]<780.5f ? -0.095970325f : -0.09574168f)) : 0.064785525f) : 0.096059695f) : 0.057160538f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {96, 0, 35, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {-3, -25, -17, -9, -2, -2, -1, -1, -1, -1, 3};
}
