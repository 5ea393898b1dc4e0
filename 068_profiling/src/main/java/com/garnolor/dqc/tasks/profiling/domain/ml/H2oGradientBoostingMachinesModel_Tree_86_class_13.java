/*
 * Scores one row with a fixed decision tree in which numeric thresholds pick most leaves. When
 * data[10] != 2.0 and data[16] >= 0.0498046949505806, the level in data[47] is checked against
 * GRPSPLIT0, which is assigned once at class load. Indices up to 71 are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_86_class_13 {
  static final double score0(double[] data) {
    // Example: data[10]=0 and data[16]=0.06, with the data[47] level in the set, returns
    // 0.09227433, and data[16]=0.1 gives 0.04827039.
    double pred = (data[10] != 2.0
        ? (data[16] < 0.0498046949505806
            ? (data[71] < 0.5
                ? (data[41] < 25.5
                    ? (data[43] < 99.82456970214844
                        ? -0.09565226F
                        : -0.09565222F)
                    : (data[37] < 157.5
                        ? -0.09565232F
                        : -0.09565227F))
                : (data[41] < 21.5
                    ? -0.09565269F
                    : (data[1] < 234.5
                        ? -0.09565223F
                        : -0.09565219F)))
            : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                ? -0.095652685F
                : (data[16] < 0.06610576808452606
                    ? 0.09227433F
                    : 0.04827039F)))
        : (data[39] < 7.0 ? -0.09565264F : -0.09565236F));
    return pred;
  }
  public static final byte[] GRPSPLIT0;
  static {
    GRPSPLIT0 = new byte[]{1, 0, 0, 0};
  }
}
