/*
 * Returns 1 for rows whose data[48] is in GRPSPLIT0. Otherwise data[57], data[23] and data[71]
 * thresholds lead to group tests: data[47] against GRPSPLIT1, then data[49] against GRPSPLIT2.
 * Finally data[49] is tested again against GRPSPLIT3 when data[22] is at least 0.0063291.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_7_class_2 {
  static final double score0(double[] data) {
    // data[49] passes through two different tables on one path, so a value reaches the data[37]
    // test only if it is in both GRPSPLIT2 and GRPSPLIT3. Example: a non-member with data[57]=1
    // returns 1.0.
    double pred = (float) (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
      ? (data[57] < 0.5
        ? (data[23] < 0.01562500186264515
          ? (data[71] < 0.5
            ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
              ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49])
                ? 0.0f
                : (data[22] < 0.0063291145488619804
                  ? (data[56] < 0.5 ? 0.0f : 1.0f)
                  : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[49]) ? 0.0f : (data[37] < 250.5 ? 0.0f : 1.0f))))
              : 1.0f)
            : 0.0f)
          : 0.0f)
        : 1.0f)
      : 1.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    0,
    64,
    16,
    0,
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    0,
    0,
    64,
    (byte) 0x80,
  };
  public static final byte[] GRPSPLIT2 = new byte[] {
    1,
    16,
    0,
    0,
  };
  /**
   * Second table for data[49], consulted only after GRPSPLIT2 has matched.
   */
  public static final byte[] GRPSPLIT3 = new byte[] {
    1,
    0,
    0,
    0,
  };
}
