/*
 * Scores a row through one tree. Rows whose data[48] is in GRPSPLIT0 return 1. Other rows split on
 * data[11] at 5.0 into a deep branch that ends in leaves 0, 0.5 or 1, or a short branch that can
 * yield 0.12. One node uses an exact-equality test on data[40].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_7_class_14 {
  static final double score0(double[] data) {
    // Example for a non-member: data[11]=6, data[7]=2.5, data[8]=5 and data[10]=2 give 0.12.
    double pred = (float) (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
      ? (data[11] < 5.0
        ? (data[39] < 25.5
          ? 0.0f
          : (data[2] < 1730.0
            ? (data[1] < 2437.0
              ? (data[27] < 0.5000000596046448
                ? (data[7] < 1.052380919456482
                  ? (data[71] < 0.5
                    ? (data[1] < 235.5 ? 1.0f : (data[40] != 4.0 ? 0.0f : 1.0f))
                    : (data[2] < 132.5 ? (data[1] < 235.5 ? (data[73] < 0.5 ? 1.0f : 0.0f) : 0.0f) : 0.5f))
                  : 0.0f)
                : 0.0f)
              : 1.0f)
            : 0.0f))
        : (data[7] < 1.9830068349838257 ? 0.0f : (data[8] < 9.5 ? (data[10] < 1.5 ? 0.0f : 0.12f) : 0.0f)))
      : 1.0f);
    return pred;
  }

  /**
   * Root table for data[48], with offset 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {
    0,
    0,
    0,
    1,
  };
}
