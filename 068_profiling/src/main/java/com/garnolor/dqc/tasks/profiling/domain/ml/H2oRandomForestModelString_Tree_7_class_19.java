/*
 * Rows whose data[48] is in GRPSPLIT0 return 1. Other rows return 1 only when data[11] is below 9
 * and data[88] is at least 0.5 or NaN.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_7_class_19 {
  static final double score0(double[] data) {
    double pred = (float) (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
      ? (data[11] < 9.0 ? (data[88] < 0.5 ? 0.0f : 1.0f) : 0.0f)
      : 1.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    0,
    0,
    0,
    (byte) 0x80,
  };
}
