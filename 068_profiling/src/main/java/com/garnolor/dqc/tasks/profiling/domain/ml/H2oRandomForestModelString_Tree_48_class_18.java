/*
 * Scores one decision tree and returns 0.0 or 1.0. If data[79] is not below 0.5, it returns 1.0 at
 * once. Otherwise data[10] chooses between a short branch on data[80], data[37], data[12] and
 * data[29] and a longer one split by data[1] at 4319.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_48_class_18 {
  static final double score0(double[] data) {
    // For data[79]=0, data[10]=1, data[1]=5000, data[43]=95 and data[53]=0, the path goes right at
    // data[10], data[1] and data[43], then returns 1.0.
    double pred = (data[79] < 0.5) ?
        ((data[10] < 0.5) ?
          ((data[80] < 0.5) ?
            ((data[37] < 157.5) ?
              ((data[12] < 1.5) ?
                0.0f:
                ((data[29] < 0.0937500074505806) ?
                  1.0f:
                  0.0f)):
              0.0f):
            1.0f):
          ((data[1] < 4319.0) ?
            ((data[16] < 0.0351562574505806) ?
              0.0f:
              ((data[55] < 0.5) ?
                ((data[42] < 93.85964965820312) ?
                  ((data[0] < 351.0) ?
                    ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[46])) ?
                      1.0f:
                      0.0f):
                    0.0f):
                  1.0f):
                0.0f)):
            ((data[43] < 92.85714721679688) ?
              ((data[23] < 0.0546875074505806) ?
                ((data[50] < 0.5) ?
                  ((data[7] < 1.5429601669311523) ?
                    0.0f:
                    1.0f):
                  0.0f):
                0.0f):
              ((data[53] < 0.5) ?
                1.0f:
                0.0f)))):
        1.0f;
    return pred;
  }
  /**
   * This set is used for the data[46] test, which is reached only when data[0] is below 351.0 and
   * data[42] is below 93.86.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{1 ,0 ,0 ,0};
}
