/*
 * Returns 1 when the truncated data[44] is in the GRPSPLIT0 bit set at offset 0, and 0 otherwise;
 * a NaN is cast to 0 before the lookup.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_71_class_8 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44]) ? 0.0F : 1.0F);

    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 0, -50, 7, 0 };
}
