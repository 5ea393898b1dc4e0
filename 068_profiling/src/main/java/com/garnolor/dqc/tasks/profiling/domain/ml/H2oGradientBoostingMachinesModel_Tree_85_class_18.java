/*
 * Scores one row with a fixed decision tree. It makes numeric tests on data[39], data[10],
 * data[43] and data[2]. It also checks whether the integer-cast levels in data[48] and data[47]
 * are members of two static bit sets, which are filled once at class load. It returns the leaf as
 * a double and reads indices up to 48.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_85_class_18 {
  static final double score0(double[] data) {
    // Example: data[39]=120 returns 0.073750295 without consulting either bit set, because 120 is
    // below 150.5.
    double pred = (data[39] < 108.0
        ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
            ? -0.095654584F
            : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                ? (data[10] != 2.0
                    ? (data[43] < 99.77679443359375
                        ? -0.09565242F
                        : -0.095652536F)
                    : (data[2] < 892.5
                        ? -0.095652424F
                        : -0.095652685F))
                : 0.08446543F))
        : (data[39] < 150.5
            ? 0.073750295F
            : -0.095652364F));
    return pred;
  }
  public static final byte[] GRPSPLIT0;
  static {
    GRPSPLIT0 = new byte[]{-19, -17, -1, -2, 1};
  }
  public static final byte[] GRPSPLIT1;
  static {
    GRPSPLIT1 = new byte[]{0, 18, 2, 0};
  }
}
