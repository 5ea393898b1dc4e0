/*
 * Returns 1 when column 52 is 0.5 or more, or NaN. Otherwise a row reaches 1 only through category
 * tests on columns 47 and 32 and splits on columns 26, 28, 29, 6 and 54.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_1_class_1 {
  static final double score0(double[] data) {
    // Two nested tests require column 6 to lie in [7, 13.5) for the inner leaf 1. Example: 10
    // passes, while 13.5 gives 0.
    double pred = (data[52] < 0.5D ? ((!
      (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))) ? 0.0F : (data[26] < 0.0644531324505806D ? (data[28] < 0.007812500931322575D ? ((!
      (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32]))) ? 0.0F : (data[29] < 0.0312500037252903D ? (data[6] < 13.5D ? (data[6] < 7.0D ? 0.0F : (data[54] < 0.5D ? 0.0F : 1.0F)) : 0.0F) : 0.0F)) : 0.0F) : 0.0F)) : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 0, 0};
}
