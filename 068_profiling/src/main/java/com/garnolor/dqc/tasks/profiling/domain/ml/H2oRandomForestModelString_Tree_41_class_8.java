/*
 * Returns 1.0 when the truncated integer code in data[32] is found in the eight-byte table
 * GRPSPLIT0, read with offset 22, and 0.0 otherwise; in Java a NaN casts to 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_41_class_8 {
  static final double score0(double[] data) {
    double pred = ((GenModel.bitSetContains(GRPSPLIT0, 22, (int) data[32]) ? 1.0f : 0.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {3, 0, 5, 0, 0, 0, 0, 126};
}
