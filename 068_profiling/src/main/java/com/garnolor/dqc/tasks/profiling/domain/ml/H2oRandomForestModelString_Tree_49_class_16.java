/*
 * Returns 1.0 whenever the code in data[33] is in GRPSPLIT0, looked up with offset 1. Otherwise
 * data[39] below 13.0 chooses between two threshold subtrees with leaves 0.0 and 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_49_class_16 {
  static final double score0(double[] data) {
    // Some paths test data[43] and data[8] twice. data[43] from 93.917 up to 99.810 with data[1]
    // below 443.5 yields 1.0, and data[8] from 8.5 up to 9.5 yields 1.0 only if data[47] is in
    // GRPSPLIT1.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[33]) ? (data[39] < 13.0 ? (data[6] < 9.5 ? (data[43] < 93.91741943359375 ? (data[23] < 0.5000000596046448 ? 0.0f : 1.0f) : (data[1] < 443.5 ? (data[43] < 99.80992889404297 ? 1.0f : 0.0f) : 0.0f)) : (data[8] < 9.5 ? (data[8] < 8.5 ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? 0.0f : 1.0f)) : 0.0f)) : (data[30] < 0.4980469346046448 ? 0.0f : (data[1] < 624.0 ? (data[0] < 483.5 ? 0.0f : 1.0f) : (data[10] < 0.5 ? 0.0f : (data[39] < 92.0 ? 1.0f : 0.0f))))) : 1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    (byte)0xdd,
    0x1e,
    0x00,
    0x00,
    0x00,
    0x00,
    0x00,
    0x00,
    0x00,
    0x04,
  };
  public static final byte[] GRPSPLIT1 = {
    (byte)0x80,
    0x00,
    0x00,
    0x00,
  };
}
