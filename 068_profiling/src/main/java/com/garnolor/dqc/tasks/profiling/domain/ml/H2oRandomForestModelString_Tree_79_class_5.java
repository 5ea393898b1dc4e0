/*
 * Splits first on whether data[8] equals exactly 13. A NaN makes != true, so NaN follows the
 * non-13 branch. That branch then uses a group test on data[47] and a data[80] threshold.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_79_class_5 {
  static final double score0(double[] data) {
    double pred = (float) (data[8] != 13.0
      ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
        ? 0.0f
        : (data[80] < 0.5 ? 1.0f : 0.0f))
      : (data[10] < 0.5
        ? 1.0f
        : (data[9] < 25.5
          ? (data[37] < 469.5
            ? 0.0f
            : 1.0f)
          : 0.0f)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    0,
    4,
    0,
    0,
  };
}
