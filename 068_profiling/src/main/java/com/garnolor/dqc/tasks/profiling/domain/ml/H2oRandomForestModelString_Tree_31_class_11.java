/*
 * Returns 1 for rows whose data[30] is not below its threshold, whose column 47 lies in GRPSPLIT0
 * and whose data[4] is not below 555, else 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_31_class_11 {
  static final double score0(double[] data) {
    double pred = (data[30] < 0.9990235567092896f
 ? 0 /* 0 */ : (           !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0 /* 0 */ : (data[4] < 3215.0f
 ? (data[4] < 555.0f
 ? 0 /* 0 */ : 1) : 1)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x00,
    0x00,
    0x10,
    0x00,
  };
}
