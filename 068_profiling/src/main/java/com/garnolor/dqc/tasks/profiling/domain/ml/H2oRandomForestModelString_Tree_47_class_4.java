/*
 * Scores one decision tree over a feature row and returns 0.0 or 1.0. It mixes numeric threshold
 * tests with set-membership tests on the category codes in columns 31 and 35, which are cast to
 * int so any fraction is truncated. The four byte arrays hold the member sets for those tests and
 * are only read here.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_47_class_4 {
  static final double score0(double[] data) {
    // A NaN in a compared column fails the < test and takes the right branch, so a missing data[0]
    // goes straight to the 1.0 leaf.
    double pred = (data[0] < 471270.0) ?
        ((data[9] < 3.5) ?
          ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ?
            ((GenModel.bitSetContains(GRPSPLIT1, 22, (int) data[31])) ?
              1.0f:
              ((data[60] < 0.5) ?
                ((data[30] < 0.5000000596046448) ?
                  1.0f:
                  0.0f):
                1.0f)):
            0.0f):
          ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[35])) ?
            ((!GenModel.bitSetContains(GRPSPLIT3, 74, (int) data[31])) ?
              ((data[5] < 12.35301685333252) ?
                ((data[30] < 0.4531250596046448) ?
                  ((data[5] < 7.166632175445557) ?
                    0.0f:
                    ((data[58] < 0.5) ?
                      0.0f:
                      1.0f)):
                  0.0f):
                0.0f):
              1.0f):
            1.0f)):
        1.0f;
    return pred;
  }
  /**
   * This is the member set for the first group test on data[31], checked with offset 0. GRPSPLIT1
   * and GRPSPLIT3 test the same column with offsets 22 and 74.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, -128, 64, 0, 0 ,0 ,0 ,-128};
  public static final byte[] GRPSPLIT1 = new byte[]{-127, 0, 0, 0, 0, 0 ,1};
  public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 8, 0};
  public static final byte[] GRPSPLIT3 = new byte[]{1};
}
