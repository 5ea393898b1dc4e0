/*
 * Scores a row with one tree. Every data[9] of at least 7.5, or NaN, returns the small constant
 * 0.0012987013. Smaller values are split further at 5.5 and 1.5 and then tested with indicator and
 * group checks on columns 34 and 45.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_79_class_8 {
  static final double score0(double[] data) {
    // Example: data[9]=6 and data[86]=0 fail 5.5 and reach data[37]. A value of 100 there gives
    // 1.0.
    double pred = (float) (data[9] < 7.5
      ? (data[86] < 0.5
        ? (data[9] < 5.5
          ? (data[9] < 1.5
            ? (data[55] < 0.5 ? 1.0f : 0.0f)
            : (data[30] < 0.4843750596046448
              ? (data[58] < 0.5
                ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[34])
                  ? 0.0f
                  : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45]) ? 0.0f : 1.0f))
                : 0.0f)
              : 0.0f))
          : (data[37] < 235.5 ? 1.0f : 0.0f))
        : 1.0f)
      : 0.0012987013f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    1,
    0,
    0,
    0,
  };
  /**
   * Checked against data[45] only after data[34] has passed GRPSPLIT0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {
    0,
    0,
    2,
    0,
  };
}
