/*
 * Scores a row through one decision tree with leaves 0 and 1. data[9] is split at 2.5. Below that,
 * data[33] is tested against GRPSPLIT0. At or above it, data[33] is tested against GRPSPLIT1 with
 * offset 28, and a nested branch tests data[35] against GRPSPLIT2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_79_class_4 {
  static final double score0(double[] data) {
    // data[9] is checked again at 1.5 inside the member branch, so only values in [1.5, 2.5) reach
    // 1 there. Example: data[9]=10, data[33] outside GRPSPLIT1, data[12]=8 and data[4]=9000 give
    // 1.0.
    double pred = (float) (data[9] < 2.5
      ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[33])
        ? 0.0f
        : (data[9] < 1.5 ? 0.0f : 1.0f))
      : (!GenModel.bitSetContains(GRPSPLIT1, 28, (int) data[33])
        ? (data[12] < 5.5
          ? (data[7] < 1.0436878204345703
            ? 0.0f
            : (data[1] < 443.5
              ? (data[23] < 0.2968750298023224
                ? (data[1] < 133.5
                  ? (data[1] < 7.5
                    ? (data[36] < 1700.5 ? 1.0f : 0.0f)
                    : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[35])
                      ? 0.0f
                      : (data[4] < 731.5 ? 0.0f : 1.0f)))
                  : 0.0f)
                : 0.0f)
              : 0.0f))
          : (data[4] < 8506.5
            ? (data[2] < 156.5 ? (data[2] < 95.5 ? 1.0f : 0.0f) : 0.0f)
            : 1.0f))
        : 1.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    1,
    0,
    0,
    0,
  };
  /**
   * Read with offset 28, which differs from GRPSPLIT0's offset 0, even though both tables are
   * checked against data[33].
   */
  public static final byte[] GRPSPLIT1 = new byte[] {
    1,
    0,
    0,
    0,
    32,
  };
  public static final byte[] GRPSPLIT2 = new byte[] {
    1,
    0,
    0,
    0,
  };
}
