/*
 * Returns 1 whenever data[63] is not below 0.5. Otherwise a 1 needs column 49 in GRPSPLIT0,
 * data[41] below 5, data[9] exactly 19 and data[7] below its threshold.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_31_class_5 {
  static final double score0(double[] data) {
    double pred = (data[63] < 0.5f
 ? (           !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 0 /* 0 */ : (data[41] < 5.0f
 ? (data[9] < 22.5f
 ? (data[9] != 19.0f
 ? 0 /* 0 */ : (data[7] < 1.4194153547286987f
 ? 1 : 0 /* 0 */)) : 0 /* 0 */) : 0 /* 0 */)) : 1);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x01,
    0x00,
    0x00,
    0x00,
  };
}
