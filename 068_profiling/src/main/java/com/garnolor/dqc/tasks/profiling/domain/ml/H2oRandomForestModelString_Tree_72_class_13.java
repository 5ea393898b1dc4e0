/*
 * Returns 1 only when data[8] is exactly 17, the truncated data[48] is in GRPSPLIT0 at offset 0,
 * and data[77] is below 0.5; otherwise it returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_72_class_13 {
  static final double score0(double[] data) {
    double pred = (data[8] != 17.0F ? 0.0F
        : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 0.0F : (data[77] < 0.5F ? 1.0F : 0.0F)));

    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0 };
}
