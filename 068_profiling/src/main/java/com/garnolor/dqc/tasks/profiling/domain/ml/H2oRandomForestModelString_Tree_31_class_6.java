/*
 * Returns 1 when column 48 is in GRPSPLIT0 at offset 32. Otherwise data[6] below 19 gives 0, and
 * data[66], data[0], data[21], data[12] and data[11] pick a 0 or 1 leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_31_class_6 {
  static final double score0(double[] data) {
    double pred = (           !GenModel.bitSetContains(GRPSPLIT0, 32, (int) data[48]) ? (data[6] < 19.0f
 ? 0 /* 0 */ : (data[66] < 0.5f
 ? (data[0] < 4305.5f
 ? (data[21] < 0.7109376192092896f
 ? 0 /* 0 */ : (data[12] < 1.5f
 ? 1 : 0 /* 0 */)) : (data[11] < 15.5f
 ? 1 : 0 /* 0 */)) : 1)) : 1);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x01,
  };
}
