/*
 * Scores one tree for one class, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_53_class_22 {
  static final double score0(double[] data) {
    // A hit at offset 35 returns 1. A miss returns 1 only when column 5 is 59.68 or more.
    double pred = (float)(!(GenModel.bitSetContains(GRPSPLIT0, 35, (int) (data[47])))?(data[5] < 59.68450164794922f?0.0f:1.0f):1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{7};
}
