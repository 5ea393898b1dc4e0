/*
 * Returns 1.0 when the truncated data[33] is in GRPSPLIT0 with bit offset 16, and 0.0011560693
 * otherwise; the float leaf is widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_4_class_20 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 16, (int)data[33]) ? 0.0011560693F : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{-1, -84, -35, -16, -37, 127, 120, 19};
}
