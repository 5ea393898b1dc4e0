/*
 * Rows whose data[48] is in GRPSPLIT0 return 1. For the rest, data[11] at 3 and data[39] at 9
 * choose one of three group tests, each deciding between 0 and 1. These tests check data[32] with
 * offset 15, data[35] with offset 13, or data[33] with offset 19.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_7_class_20 {
  static final double score0(double[] data) {
    // A NaN in data[11] or data[39] fails the < test and moves to the later group test. A NaN in a
    // categorical column is cast to 0 before lookup.
    double pred = (float) (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
      ? (data[11] < 3.0
        ? (data[42] < 89.73410034179688
          ? (data[60] < 0.5
            ? (!GenModel.bitSetContains(GRPSPLIT1, 15, (int) data[32]) ? 0.0f : 1.0f)
            : 0.0f)
          : 0.0f)
        : (data[39] < 9.0
          ? (!GenModel.bitSetContains(GRPSPLIT2, 13, (int) data[35]) ? 0.0f : 1.0f)
          : (!GenModel.bitSetContains(GRPSPLIT3, 19, (int) data[33]) ? 0.0f : 1.0f)))
      : 1.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    0,
    32,
    4,
    0,
  };
  /**
   * Eight bytes read with offset 15 for data[32].
   */
  public static final byte[] GRPSPLIT1 = new byte[] {
    1,
    0,
    0,
    0,
    1,
    0,
    (byte) 0xc0,
    8,
  };
  /**
   * Read with offset 13 for data[35]. It is reached when data[11] is at least 3 and data[39] is
   * below 9.
   */
  public static final byte[] GRPSPLIT2 = new byte[] {
    37,
    97,
    (byte) 0xc5,
    45,
    (byte) 0xce,
    38,
    (byte) 0x86,
    20,
  };
  /**
   * Seven bytes read with offset 19 for data[33]. It is reached when data[39] is at least 9 or
   * NaN.
   */
  public static final byte[] GRPSPLIT3 = new byte[] {
    9,
    0,
    0,
    0,
    0,
    0,
    12,
  };
}
