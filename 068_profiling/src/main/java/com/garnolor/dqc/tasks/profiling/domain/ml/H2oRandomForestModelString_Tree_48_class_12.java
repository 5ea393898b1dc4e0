/*
 * Scores one decision tree and returns 0.0 or 1.0. After cuts on data[27], data[1] and data[4], it
 * branches on data[30]. On the upper side, 1.0 needs the truncated data[47] to be in GRPSPLIT0 and
 * data[11] to be not below 30.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_48_class_12 {
  static final double score0(double[] data) {
    double pred = (data[27] < 0.9990235567092896) ?
        0.0f:
        ((data[1] < 776.5) ?
          0.0f:
          ((data[4] < 3215.0) ?
            ((data[30] < 0.6171875596046448) ?
              ((data[8] < 30.5) ?
                0.0f:
                1.0f):
              ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
                0.0f:
                ((data[11] < 30.5) ?
                  0.0f:
                  1.0f))):
            0.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1 ,0 ,0 ,0};
}
