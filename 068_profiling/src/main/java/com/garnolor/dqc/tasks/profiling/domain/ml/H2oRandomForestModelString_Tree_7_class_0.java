/*
 * Scores one tree with leaves 0 and 1. The root asks whether data[48] is a member of GRPSPLIT0,
 * and members return 1 at once. Non-members go through threshold splits on columns 51, 23, 71, 8,
 * 30 and 1, plus a group test of data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_7_class_0 {
  static final double score0(double[] data) {
    // Example for a non-member: data[51]=0, data[23]=0.5 and data[1]=20000 give true, false,
    // false, which returns 1.0.
    double pred = (float) (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
      ? (data[51] < 0.5
        ? (data[23] < 0.1367187649011612
          ? (data[71] < 0.5
            ? (data[8] < 15.5
              ? 0.0f
              : (data[30] < 0.8281251192092896
                ? 0.0f
                : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 0.0f : 1.0f)))
            : 0.0f)
          : (data[1] < 19155.5
            ? (data[1] < 397.5 ? (data[18] < 0.2581250071525574 ? (data[10] < 0.5 ? 1.0f : 0.0f) : 1.0f) : 0.0f)
            : 1.0f))
        : 1.0f)
      : 1.0f);
    return pred;
  }

  /**
   * Root table. A NaN in data[48] is cast to 0 before the lookup.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {
    (byte) 0xe0,
    0,
    35,
    0,
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    1,
    0,
    0,
    0,
  };
}
