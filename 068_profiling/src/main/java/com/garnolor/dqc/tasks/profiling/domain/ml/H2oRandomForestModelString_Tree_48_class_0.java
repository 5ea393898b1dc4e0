/*
 * Scores one decision tree over a feature row and returns 0.0 or 1.0. The root splits data[27] at
 * its 0.99902 cut. The right side combines numeric cuts with a test of whether the truncated
 * data[49] is in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_48_class_0 {
  static final double score0(double[] data) {
    // For data[27]=0.5, data[2]=500 and data[7]=4.0, the path goes left, left, right and returns
    // 1.0.
    double pred = (data[27] < 0.9990235567092896) ?
        ((data[2] < 10799.0) ?
          ((data[7] < 3.7572760581970215) ?
            0.0f:
            1.0f):
          1.0f):
        ((data[3] < 173.5) ?
          ((data[8] < 13.5) ?
            ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ?
              1.0f:
              ((data[7] < 2.6300930976867676) ?
                0.0f:
                1.0f)):
            ((data[7] < 3.9451398849487305) ?
              0.0f:
              1.0f)):
          0.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-112 ,-128 ,5 ,0};
}
