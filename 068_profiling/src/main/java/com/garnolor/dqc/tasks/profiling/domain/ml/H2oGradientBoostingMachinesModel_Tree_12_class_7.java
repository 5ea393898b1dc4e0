/*
 * Scores one row with a fixed tree whose root is an exact equality test on data[12]. Below the
 * root, bit-set tests on data[47], data[31], data[49] and data[32] combine with numeric thresholds
 * to pick the returned leaf constant.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_7 {
  static final double score0(double[] data) {
    // The "!=" tests behave the opposite way to "<" for NaN: a NaN data[12] counts as not equal to
    // 3 and takes the left branch. Example: data[12]=3 with data[47] in GRPSPLIT3 returns
    // 0.11714364.
    double pred = (data[12] != 3.0f ? (data[5] < 40.12300109863281f ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[7] < 1.1689302921295166f ? -0.09769528f : -0.09705386f) : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? -0.09662197f : -0.09612251f)) : (data[9] != 17.0f ? 0.15807487f : -0.09610763f)) : (data[14] < 0.4980469346046448f ? -0.11152466f : -0.0968005f)) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[49]) ? -0.1018728f : (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[32]) ? -0.09694096f : -0.096422516f)) : 0.11714364f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {
          1, -104, 88, 119, 30, 1
  };
  public static final byte[] GRPSPLIT1 = {
          63, -1, -10, -2, -13, 31
  };
  public static final byte[] GRPSPLIT2 = {
          -1, -17, -1, -1, -2, -1, -1, -1, -1, -1, 3
  };
  public static final byte[] GRPSPLIT3 = {
          1, 0, 0, 0, 1
  };
  public static final byte[] GRPSPLIT4 = {
          -2, -9, -2, 7
  };
  public static final byte[] GRPSPLIT5 = {
          -1, -2, -2, -1, -1, -1, -1, 31
  };
}
