/*
 * Scores a small decision tree. It returns 1.0 when the truncated data[35] is in GRPSPLIT0,
 * checked with offset 12. Otherwise it returns 1.0 only for data[2] not below 2986 and data[4]
 * below 4273.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_48_class_20 {
  static final double score0(double[] data) {
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35])) ?
        1.0f:
        ((data[2] < 2986.0) ?
          0.0f:
          ((data[4] < 4273.5) ?
            1.0f:
            0.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{107 ,-5 ,-65 ,91 ,-33 ,127 ,-113 ,41};
}
