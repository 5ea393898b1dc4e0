/*
 * Returns 0 for any data[7] below 1.9777883. Larger or NaN values split on data[11] at 9. Each
 * side mixes a group test, against data[48] on one side and data[31] on the other, with threshold
 * checks.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_7_class_15 {
  static final double score0(double[] data) {
    // Example: data[7]=3, data[11]=2, data[2]=1000, data[37]=100, data[12]=1, data[72]=0 and
    // data[39]=5 reach the 0.6666667 leaf.
    double pred = (float) (data[7] < 1.9777883291244507
      ? 0.0f
      : (data[11] < 9.0
        ? (data[2] < 948.5
          ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 0.0f : 1.0f)
          : (data[37] < 6142.5
            ? (data[12] < 2.5
              ? (data[72] < 0.5 ? (data[39] < 10.5 ? 0.6666667f : 0.0f) : 1.0f)
              : 0.0f)
            : 1.0f))
        : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? 0.0f : (data[72] < 0.5 ? 0.0f : 1.0f))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    1,
    (byte) 0xa0,
    4,
    0,
  };
  /**
   * Used only when data[11] is at least 9 or NaN.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {
    1,
    0,
    0,
    0,
  };
}
