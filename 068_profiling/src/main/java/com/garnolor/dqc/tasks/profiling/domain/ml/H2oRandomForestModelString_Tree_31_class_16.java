/*
 * Returns 1 whenever column 34, cast to int, is in GRPSPLIT0. Otherwise data[6] below 5 leads to a
 * test of column 44 against GRPSPLIT1. Larger values give 1 only with data[55] not below 0.5,
 * data[53] below 0.5, data[16] below its threshold and data[37] below 2966.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_31_class_16 {
  static final double score0(double[] data) {
    double pred = (           !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[34]) ? (data[6] < 5.0f
 ? (data[29] < 0.5214844346046448f
 ? (           !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44]) ? 0 /* 0 */ : 1) : 0 /* 0 */) : (data[55] < 0.5f
 ? 0 /* 0 */ : (data[53] < 0.5f
 ? (data[16] < 0.1718750149011612f
 ? (data[37] < 2966.0f
 ? 1 : 0 /* 0 */) : 0 /* 0 */) : 0 /* 0 */))) : 1);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    (byte)0xfa,
    0x2b,
    0x00,
    0x00,
  };
  public static final byte[] GRPSPLIT1 = {
    0x01,
    0x00,
    0x00,
    0x00,
  };
}
