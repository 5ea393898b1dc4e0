/*
 * Returns 1 exactly when the truncated code of data[32], looked up with offset 22, is in the
 * GRPSPLIT0 bit set, and 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_81_class_8 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    if (!GenModel.bitSetContains(GRPSPLIT0, 22, (int) data[32])) {
      pred = 0.0f;
    } else {
      pred = 1.0f;
    }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{3, 0, 5, 0, 0, 0, 0, 126};
}
