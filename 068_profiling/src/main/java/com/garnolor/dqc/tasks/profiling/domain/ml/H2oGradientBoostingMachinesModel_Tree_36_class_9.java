/*
 * Returns the leaf of one fixed tree for a feature row. The root sends rows whose data[6] equals
 * exactly 29.0 straight to 0.095805064.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_36_class_9 {
  static final double score0(double[] data) {
    // Other rows with data[10] == 2.0 split only on data[37]: for example, 1000 fails 937.5 and
    // gives -0.09573492. Otherwise, a data[43] at or above 99.8884 returns -0.095718846 before any
    // category test.
    double pred = (data[6] != 29.0)
                      ? (data[10] != 2.0)
                          ? (data[43] < 99.88839721679688)
                              ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]))
                                  ? (data[5] < 15.226545333862305) ? (float) -0.095714636 : (float) -0.095673524
                                  : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])) ? (float) -0.09565779 : (float) -0.09565526
                              : (float) -0.095718846
                          : (data[37] < 937.5) ? (float) -0.0956838 : (float) -0.09573492
                      : (float) 0.095805064;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -25, -9, -2, -1, -1, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT1 = new byte[]{53, -8, -75, 18, 3, -96, -97, 88, -121, 31, 2};
}
