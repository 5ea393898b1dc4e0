/*
 * Returns 0.0 whenever data[28] is at least 0.00098, and 1.0 when data[76] reaches 0.5 or data[48]
 * is in GRPSPLIT0. The remaining paths pass through further threshold tests to leaves 0.0, 0.5,
 * 0.5555556 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_49_class_14 {
  static final double score0(double[] data) {
    // data[8] != 3.0 chooses a subtree by exact equality, and NaN compares unequal and takes the
    // first. On that path, data[8]=3, data[41]=10 and data[86]=0 yield 0.5555556.
    double pred = (data[28] < 0.0009765626164153218 ? (data[76] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? 0.0f : (data[30] < 0.2968750298023224 ? (data[58] < 0.5 ? (data[7] < 1.0745999813079834 ? (data[41] < 58.0 ? (data[8] != 3.0 ? (data[41] < 3.5 ? 0.0f : (data[5] < 3.8563334941864014 ? 0.0f : 1.0f)) : (data[41] < 35.5 ? (data[86] < 0.5 ? 0.5555556f : 0.0f) : 0.0f)) : 1.0f) : (data[11] < 15.5 ? (data[7] < 1.8268201351165771 ? 0.0f : (data[71] < 0.5 ? 0.0f : (data[11] < 7.5 ? 0.5f : 0.0f))) : 0.0f)) : 0.0f) : 0.0f)) : 1.0f) : 1.0f) : 0.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x00,
    0x00,
    0x00,
    0x01,
  };
  public static final byte[] GRPSPLIT1 = {
    0x01,
    0x00,
    0x00,
    0x01,
  };
}
