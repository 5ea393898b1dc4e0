/*
 * Returns 1.0 only when data[6] equals 11, data[8] is at least 7, and the truncated data[47] is in
 * GRPSPLIT0 with bit offset 21.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_4_class_19 {
  static final double score0(double[] data) {
    double pred = (!(data[6] != 11.0D) ? (!(data[8] < 7.0D) ? (!GenModel.bitSetContains(GRPSPLIT0, 21, (int)data[47]) ? 0.0F : 1.0F) : 0.0F) : 0.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 16};
}
