/*
 * Scores one tree with 0/1 leaves. An exact-equality split on data[8] against 12 chooses between a
 * deep chain on data[47] group membership and numeric columns, or a short data[77]/data[30] check.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_79_class_6 {
  static final double score0(double[] data) {
    // Example: data[8]=12, data[77]=0 and data[30]=0.1 give false, true, true, which returns 1.0.
    double pred = (float) (data[8] != 12.0
      ? (!GenModel.bitSetContains(GRPSPLIT0, 34, (int) data[47])
        ? (data[39] < 25.5
          ? (data[7] < 1.0019402503967285
            ? (data[28] < 0.5156250596046448
              ? 0.0f
              : (data[50] < 0.5
                ? (data[66] < 0.5
                  ? (data[26] < 0.10000000894069672
                    ? (data[11] < 15.5
                      ? (data[0] < 2918.5 ? 0.0f : 1.0f)
                      : 0.0f)
                    : 0.0f)
                  : 1.0f)
                : 0.0f))
            : 0.0f)
          : 0.0f)
        : 1.0f)
      : (data[77] < 0.5
        ? (data[30] < 0.2109375298023224 ? 1.0f : 0.0f)
        : 0.0f));
    return pred;
  }

  /**
   * Read with offset 34 for data[47].
   */
  public static final byte[] GRPSPLIT0 = new byte[] {
    1,
    1,
  };
}
