/*
 * Scores one row with a fixed decision tree of numeric thresholds plus two bit-set tests:
 * GRPSPLIT0 on the level in data[47], and GRPSPLIT1 on data[49] with offset 1. The arrays are
 * assigned once in static initializers and read only here. Indices up to 50 are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_86_class_10 {
  static final double score0(double[] data) {
    // Example: data[10]=2 with data[39]=5 returns -0.095653065, and data[10]=1, data[26]=0.5 and
    // data[1]=100 returns 0.071175635.
    double pred = (data[10] != 2.0
        ? (data[26] < 0.1845703423023224
            ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                ? (data[9] != 11.0
                    ? (data[9] < 49.5
                        ? -0.09565232F
                        : -0.09565247F)
                    : (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[49])
                        ? -0.09565275F
                        : -0.09565218F))
                : (data[50] < 0.5
                    ? 0.0309664F
                    : -0.09565218F))
            : (data[1] < 222.5
                ? 0.071175635F
                : (data[30] < 0.6202446222305298
                    ? (data[4] < 989.5 ? -0.095652476F : -0.09565218F)
                    : 0.081028506F)))
        : (data[39] < 7.0 ? -0.095653065F : -0.09565236F));
    return pred;
  }
  public static final byte[] GRPSPLIT0;
  static {
    GRPSPLIT0 = new byte[]{0, 0, 16, 0};
  }
  public static final byte[] GRPSPLIT1;
  static {
    GRPSPLIT1 = new byte[]{-1, -1, -1, -1, 7};
  }
}
