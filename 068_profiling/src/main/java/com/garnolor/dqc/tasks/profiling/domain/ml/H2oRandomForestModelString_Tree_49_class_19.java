/*
 * Returns 0.0 unless data[28] is below 0.00098 and data[39] is at least 3.0. Then data[48] in
 * GRPSPLIT0 gives 1.0, else in GRPSPLIT1 gives 0.21428572, else 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_49_class_19 {
  static final double score0(double[] data) {
    double pred = (data[28] < 0.0009765626164153218 ? (data[39] < 3.0 ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48]) ? 0.0f : 0.21428572f) : 1.0f)) : 0.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x00,
    0x00,
    0x00,
    (byte)0x80,
  };
  public static final byte[] GRPSPLIT1 = {
    0x00,
    0x02,
    0x00,
    0x00,
  };
}
