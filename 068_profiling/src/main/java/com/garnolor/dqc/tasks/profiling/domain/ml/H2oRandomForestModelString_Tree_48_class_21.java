/*
 * Scores one decision tree and returns 0.0, 0.5 or 1.0. Rows with data[27] not below 0.0014648
 * score 0.0. The rest are split by data[1] at 222.5 and 264.5 into three branches: set tests on
 * data[44] and data[33], a set test on data[47], and an equality test on data[12].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_48_class_21 {
  static final double score0(double[] data) {
    // The test data[12] != 3.0 sends every value except exactly 3.0, NaN included, to 0.0. For
    // data[1]=300, data[12]=3, data[68]=0, data[29]=0.5 and data[5]=5, the tree returns 1.0.
    double pred = (data[27] < 0.0014648439828306437) ?
        ((data[1] < 222.5) ?
          ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44])) ?
            ((GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[33])) ?
              1.0f:
              ((data[1] < 174.5) ?
                0.0f:
                ((data[41] < 20.0) ?
                  0.5f:
                  0.0f))):
            0.0f):
          ((data[1] < 264.5) ?
            ((GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ?
              ((data[11] < 2.5) ?
                0.0f:
                1.0f):
              0.0f):
            ((data[12] != 3.0) ?
              0.0f:
              ((data[68] < 0.5) ?
                ((data[29] < 0.4375000596046448) ?
                  0.0f:
                  ((data[5] < 7.798856735229492) ?
                    1.0f:
                    0.0f)):
                0.0f)))):
        0.0f;
    return pred;
  }
  /**
   * This set is used for the data[44] test. The 0.5 leaf is reached only when this test holds,
   * data[33] is outside GRPSPLIT1, data[1] lies in [174.5, 222.5) and data[41] is below 20.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{1 ,0 ,0 ,0};
  public static final byte[] GRPSPLIT1 = new byte[]{0 ,64 ,0 ,0};
  public static final byte[] GRPSPLIT2 = new byte[]{1 ,0 ,0 ,0};
}
