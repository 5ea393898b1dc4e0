/*
 * Scores a numeric feature row through a fixed decision tree. A data[67] of at least 0.5 yields
 * 0.077476874; otherwise a GRPSPLIT0 check on data[47] and thresholds on data[10], data[71] and
 * data[41] pick the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_71_class_7 {
  static final double score0(double[] data) {
    // Example: data[67]=0, data[47] outside the set, data[10]=1, data[71]=0 and data[41]=40 reach
    // -0.05820385.
    double pred =      (data[67] < 0.5
       ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])
          ? (data[10] != 2.0
             ? (data[71] < 0.5
                ? (data[41] < 50.5
                   ? -0.05820385f
                   : -0.09565393f)
                : (data[41] < 34.5
                   ? -0.09565351f
                   : -0.09565237f))
             : -0.09565432f)
          : 0.09284933f)
       : 0.077476874f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      33,0,16,96,100,3,
  };
}
