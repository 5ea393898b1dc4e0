/*
 * Returns 1 when column 48 is in GRPSPLIT0 or data[6] is not below 64. Otherwise column 47 is
 * tested against GRPSPLIT1 at offset 34 and, on one branch, GRPSPLIT2 at offset 35, so the two
 * lookups shift the same value differently.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_31_class_22 {
  static final double score0(double[] data) {
    double pred = (           !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[6] < 64.0f
 ? (           !GenModel.bitSetContains(GRPSPLIT1, 34, (int) data[47]) ? (data[22] < 0.01532832346856594f
 ? (data[26] < 0.9296876192092896f
 ? 0 /* 0 */ : (           !GenModel.bitSetContains(GRPSPLIT2, 35, (int) data[47]) ? 0 /* 0 */ : 1)) : (data[89] < 0.5f
 ? 0 /* 0 */ : 1)) : 1) : 1) : 1);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x00,
    0x00,
    0x00,
    0x18,
  };
  public static final byte[] GRPSPLIT1 = {
    0x03,
  };
  public static final byte[] GRPSPLIT2 = {
    0x01,
  };
}
