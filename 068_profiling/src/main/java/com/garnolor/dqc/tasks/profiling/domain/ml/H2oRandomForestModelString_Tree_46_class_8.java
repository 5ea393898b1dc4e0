/*
 * Returns 1.0 only when the truncated data[31] is a member of the GRPSPLIT0 bit set read with
 * offset 26; otherwise returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_46_class_8 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 26, (int) data[31]) ? 0.0F : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{3, 0, 6, 0, 0, 0, 56, 1};
}
