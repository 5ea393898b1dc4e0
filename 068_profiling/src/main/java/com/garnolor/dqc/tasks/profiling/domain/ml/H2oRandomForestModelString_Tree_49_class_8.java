/*
 * Returns 1.0 when data[45], truncated to int, is in the GRPSPLIT0 category set, and 0.0
 * otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_49_class_8 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45]) ? 0.0F : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{32, -44, 7, 0};
}
