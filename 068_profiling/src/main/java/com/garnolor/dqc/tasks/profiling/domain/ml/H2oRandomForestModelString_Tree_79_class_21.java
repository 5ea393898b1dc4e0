/*
 * Scores one row as a single decision tree: nested comparisons on columns of data choose a leaf,
 * and that leaf's value is returned as a double. Leaves are 0, 1, 0.625 or 0.6666667. Categorical
 * splits on columns 33, 34 and 47 call GenModel.bitSetContains against the three byte tables. The
 * method reads indices up to 73, so data needs at least 74 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_79_class_21 {
  static final double score0(double[] data) {
    // A NaN fails every < test and takes the second branch, and (int) NaN is 0 in Java. Example:
    // data[41]=40 and data[11]=6 give false, then false, so the result is 0.0.
    double pred = (float) (data[41] < 34.5
      ? (!GenModel.bitSetContains(GRPSPLIT0, 37, (int) data[33])
        ? (data[9] < 11.5
          ? (data[71] < 0.5
            ? 0.0f
            : (data[39] < 57.5
              ? (data[41] < 13.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[34]) ? 0.0f : 1.0f) : 0.0f)
              : 0.6666667f))
          : 0.0f)
        : 1.0f)
      : (data[11] < 5.0
        ? (data[37] < 879.0
          ? (data[2] < 167.5
            ? (data[0] < 707.0
              ? 0.0f
              : (data[73] < 0.5
                ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])
                  ? 0.0f
                  : (data[41] < 52.5
                    ? (data[2] < 14.5 ? 0.625f : 1.0f)
                    : 0.0f))
              : 1.0f))
            : 1.0f)
          : 0.0f)
        : 0.0f));
    // The float cast above limits the result to float precision, so a 0.6666667f leaf comes back
    // as 0.6666666865348816.
    return pred;
  }

  /**
   * Used with offset 37 for the value in data[33].
   */
  public static final byte[] GRPSPLIT0 = new byte[] {
    1,
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    1,
    0,
    0,
    0,
  };
  public static final byte[] GRPSPLIT2 = new byte[] {
    1,
    0,
    0,
    0,
  };
}
