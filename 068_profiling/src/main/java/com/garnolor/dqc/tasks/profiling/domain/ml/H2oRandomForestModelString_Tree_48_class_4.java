/*
 * Scores one decision tree and returns 0.0 or 1.0. If data[27] is not below 0.01123, it returns
 * 0.0. Below that cut, the result is 1.0 as soon as data[58] or data[60] is not below 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_48_class_4 {
  static final double score0(double[] data) {
    // Data[41] is cut at 25.5, 21.5 and 13.5. Values from 21.5 up to 25.5 give 1.0, and 25.5 or
    // more give 0.0. The 13.5 cut is reached only after both set tests pass, with data[38] below
    // 6428.5 and data[12] below 2.5.
    double pred = (data[27] < 0.01123047061264515) ?
        ((data[58] < 0.5) ?
          ((data[60] < 0.5) ?
            ((data[41] < 25.5) ?
              ((data[41] < 21.5) ?
                ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44])) ?
                  ((data[38] < 6428.5) ?
                    ((GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
                      ((data[12] < 2.5) ?
                        ((data[41] < 13.5) ?
                          0.0f:
                          1.0f):
                        0.0f):
                      0.0f):
                    1.0f):
                  0.0f):
                1.0f):
              0.0f):
            1.0f):
          1.0f):
        0.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1 ,0 ,0 ,0};
  public static final byte[] GRPSPLIT1 = new byte[]{1 ,0 ,0 ,0};
}
