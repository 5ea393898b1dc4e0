/*
 * Produces a decision-tree leaf for a row; data[56] at or above 0.5 returns 0.09603551. Otherwise
 * three bitsets test the category codes of data[47] (bit offset 14), data[48] and data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_38_class_2 {
  static final double score0(double[] data) {
    // Example: data[56]=0, data[47] in GRPSPLIT0 and data[2]=900 gives 0.09381425, while
    // data[2]=1000 gives -0.09565503.
    double pred = ((data[56] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 14, (int) data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])? -0.096183114F :(data[25] < 0.007812500931322575D?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[49])? -0.09584321F : 0.06797002F):(data[29] < 0.5781250596046448D? -0.09570646F : 0.052195318F))):(data[2] < 948.5D? 0.09381425F : -0.09565503F)): 0.09603551F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {17, 3, 10, 32};
  public static final byte[] GRPSPLIT1 = {-1, -1, -5, -1, 1};
  public static final byte[] GRPSPLIT2 = {-5, 29, 37, -1, 6};
}
