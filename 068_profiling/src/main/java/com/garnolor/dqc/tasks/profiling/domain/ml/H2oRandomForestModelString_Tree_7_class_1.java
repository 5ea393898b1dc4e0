/*
 * Returns 1 for rows whose data[48] is in GRPSPLIT0. For other rows, data[30] below 0.998047
 * already gives 0, so only values near 1 or NaN continue to the checks on columns 16, 53, 49 and
 * 54.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_7_class_1 {
  static final double score0(double[] data) {
    // Example: data[30]=1.0, data[16]=0, data[53]=1 give 1.0.
    double pred = (float) (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
      ? (data[30] < 0.9980469942092896
        ? 0.0f
        : (data[16] < 0.003906250465661287
          ? (data[53] < 0.5
            ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 0.0f : (data[54] < 0.5 ? 0.0f : 1.0f))
            : 1.0f)
          : 0.0f))
      : 1.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    0,
    16,
    0,
    0,
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    1,
    0,
    0,
    0,
  };
}
