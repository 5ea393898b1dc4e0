/*
 * Splits first on whether column 39 equals 100. If it does, the result is 1 exactly when column
 * 49's code is in the second bit set. Otherwise a column 48 category test and numeric splits give
 * 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_19_class_5 {
  static final double score0(double[] data) {
    // A NaN in column 39 is unequal to 100, so it takes the first branch.
    double pred = (data[39] != 100.0D ? ((!
      (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))) ? (data[12] < 1.5D ? (data[1] < 665.5D ? 0.0F : (data[30] < 0.8203126192092896D ? 0.0F : (data[28] < 0.5000000596046448D ? (data[63] < 0.5D ? (data[4] < 2900.5D ? (data[64] < 0.5D ? 0.0F : 1.0F) : 0.0F) : 1.0F) : 0.0F))) : 0.0F) : 1.0F) : ((!
      (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]))) ? 0.0F : 1.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {16, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {8, 0, 0, 0};
}
