/*
 * Returns 1 when the truncated d[31] is a member of GRPSPLIT0 under offset 26, otherwise 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_51_class_8 {
  static final double score0(double[] d) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 26, (int) d[31])) ? 0.0f : 1.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 3, 0, 6, 0, 0, 0, 56, 1 };
}
