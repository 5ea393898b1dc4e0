/*
 * Returns 1.0 when the code in data[33] is in GRPSPLIT0, looked up with offset 16, and
 * 0.0011560693 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_49_class_20 {
  static final double score0(double[] data) {
    // The fallback is a float literal, so the double returned is its widened float value, not
    // exactly 0.0011560693.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 16, (int)data[33]) ? 0.0011560693f : 1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    (byte)0xff,
    (byte)0xac,
    (byte)0xdd,
    (byte)0xf0,
    (byte)0xdb,
    0x7f,
    0x78,
    0x13,
  };
}
