/*
 * Returns 1 when column 48 is in GRPSPLIT0 or column 47 is in GRPSPLIT1 (looked up with offset
 * 41), and 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_31_class_19 {
  static final double score0(double[] data) {
    double pred = (           !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (           !GenModel.bitSetContains(GRPSPLIT1, 41, (int) data[47]) ? 0 /* 0 */ : 1) : 1);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x00,
    0x00,
    0x00,
    (byte)0x80,
  };
  public static final byte[] GRPSPLIT1 = {
    0x01,
  };
}
