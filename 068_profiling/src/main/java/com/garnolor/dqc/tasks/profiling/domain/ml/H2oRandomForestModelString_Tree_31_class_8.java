/*
 * Returns 1 if column 31, cast to int, is in GRPSPLIT0 looked up at offset 26, and 0 otherwise; no
 * other column is read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_31_class_8 {
  static final double score0(double[] data) {
    double pred = (           !GenModel.bitSetContains(GRPSPLIT0, 26, (int) data[31]) ? 0 /* 0 */ : 1);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x03,
    0x00,
    0x06,
    0x00,
    0x00,
    0x00,
    0x38,
    0x01,
  };
}
