/*
 * Scores one decision tree and returns 0.0, 1.0 or 0.8235294. Rows with data[27] not below
 * 0.0014648 score 0.0. The rest split on data[2] at 125.5: one side is a chain of set tests on
 * data[44], data[33] and data[47], and the other is a data[7] cut followed by a data[47] set test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_48_class_15 {
  static final double score0(double[] data) {
    // For data[27]=0, data[2]=200, data[7]=2.0, data[47] in GRPSPLIT3 and data[39]=10, the tree
    // returns 0.8235294, widened from float to double.
    double pred = (data[27] < 0.0014648439828306437) ?
        ((data[2] < 125.5) ?
          ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44])) ?
            ((GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[33])) ?
              ((data[56] < 0.5) ?
                ((GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ?
                  ((data[71] < 0.5) ?
                    0.0f:
                    1.0f):
                  0.0f):
                0.0f):
              0.0f):
            0.0f):
          ((data[7] < 1.7429585456848145) ?
            0.0f:
            ((GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])) ?
              ((data[39] < 25.5) ?
                0.8235294f:
                1.0f):
              0.0f))):
        0.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1 ,0 ,0 ,0};
  public static final byte[] GRPSPLIT1 = new byte[]{1 ,0 ,0 ,0};
  /**
   * GRPSPLIT2 and GRPSPLIT3 both test data[47], but on different branches.
   */
  public static final byte[] GRPSPLIT2 = new byte[]{0 ,0 ,0 ,1};
  public static final byte[] GRPSPLIT3 = new byte[]{1 ,0 ,32 ,1};
}
