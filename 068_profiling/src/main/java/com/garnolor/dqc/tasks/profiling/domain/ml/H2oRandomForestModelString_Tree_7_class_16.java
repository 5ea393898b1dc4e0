/*
 * Returns 0 whenever data[7] is at least 1.0045495 or NaN. Otherwise data[11] at 3 chooses a
 * branch. The low side tests data[82] and data[32] against GRPSPLIT0. The high side tests data[47]
 * against GRPSPLIT1, then data[45] against GRPSPLIT2, then data[42] and data[55].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_7_class_16 {
  static final double score0(double[] data) {
    // Example: data[7]=2 returns 0.0 immediately. With data[7]=1, data[11]=5 and data[47] in
    // GRPSPLIT1, the result is 1.0.
    double pred = (float) (data[7] < 1.004549503326416
      ? (data[11] < 3.0
        ? (data[82] < 0.5
          ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32])
            ? (data[30] < 0.4843750596046448 ? 0.0f : 1.0f)
            : 1.0f)
          : 0.0f)
        : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
          ? (data[8] < 9.5
            ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[45])
              ? 0.0f
              : (data[42] < 93.85964965820312
                ? 0.0f
                : (data[55] < 0.5 ? 0.0f : 1.0f)))
            : 0.0f)
          : 1.0f))
      : 0.0f);
    return pred;
  }

  /**
   * Applied to data[32], which is reached only when data[11] is below 3 and data[82] is below 0.5.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {
    44,
    23,
    0,
    0,
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    0,
    0,
    8,
    0,
  };
  public static final byte[] GRPSPLIT2 = new byte[] {
    1,
    0,
    0,
    0,
  };
}
