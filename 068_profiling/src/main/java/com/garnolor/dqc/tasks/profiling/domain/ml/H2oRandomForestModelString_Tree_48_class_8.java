/*
 * Returns 1.0 when the category code in data[32] is in the set GRPSPLIT0 encodes, otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_48_class_8 {
  static final double score0(double[] data) {
    // The (int) cast truncates toward zero before the lookup, and 22 is passed as the offset
    // argument.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 22, (int)data[32]) ? 0.0f : 1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x03,
    0x00,
    0x05,
    0x00,
    0x00,
    0x00,
    0x00,
    0x7e,
  };
}
