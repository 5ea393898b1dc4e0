/*
 * Scores one row with a fixed decision tree that combines numeric thresholds with two bit-set
 * tests: GRPSPLIT0 on the level in data[44], and GRPSPLIT1 on data[32] with offset 23. Both arrays
 * are set once in static initializers and only read afterwards. Indices up to 71 are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_85_class_8 {
  static final double score0(double[] data) {
    // Because of the offset of 23, level 23 of data[32] maps to the first bit of GRPSPLIT1.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44])
        ? (data[10] != 2.0
            ? (!GenModel.bitSetContains(GRPSPLIT1, 23, (int) data[32])
                ? (data[71] < 0.5
                    ? (data[5] < 15.226545333862305
                        ? -0.095652305F
                        : -0.09565219F)
                    : (data[41] < 17.5
                        ? -0.09565273F
                        : -0.09565222F))
                : 0.095652394F)
            : (data[37] < 937.5
                ? -0.0956524F
                : -0.095652685F))
        : 0.09565285F);
    return pred;
  }
  public static final byte[] GRPSPLIT0;
  static {
    GRPSPLIT0 = new byte[]{0, -58, 4, 0};
  }
  public static final byte[] GRPSPLIT1;
  static {
    GRPSPLIT1 = new byte[]{1, 0, 2, 0, 0, 0, 0, 22};
  }
}
