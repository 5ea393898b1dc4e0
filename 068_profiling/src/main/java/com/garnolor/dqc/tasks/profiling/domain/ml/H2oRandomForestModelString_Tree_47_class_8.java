/*
 * Scores a three-level decision tree. If data[86] is not below 0.5 (NaN included), it returns 1.0;
 * otherwise data[28] and whether data[44] is in GRPSPLIT0 choose 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_47_class_8 {
  static final double score0(double[] data) {
    // The root reads data[86] on every call, so the row must hold at least 87 values.
    double pred = (data[86] < 0.5) ?
        ((data[28] < 0.0019531252328306437) ?
          ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44])) ?
            1.0f:
            0.0f):
          0.0f):
        1.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0 ,-114 ,2 ,0};
}
