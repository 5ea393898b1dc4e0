/*
 * Returns 1 when data[9] is at least 117 or NaN. Otherwise it returns 1 or 0, depending on whether
 * data[47] is in GRPSPLIT0 with offset 35.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_79_class_22 {
  static final double score0(double[] data) {
    double pred = (float) (data[9] < 117.0
      ? (!GenModel.bitSetContains(GRPSPLIT0, 35, (int) data[47])
        ? 0.0f
        : 1.0f)
      : 1.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    3,
  };
}
