/*
 * Scores one row through a tree with leaves 0.0, 0.0625, 0.8, 0.875 and 1.0. data[72] not below
 * 0.5 returns 0.875. Otherwise two category tests on column 47 pick a branch: a code in GRPSPLIT0
 * leads to tests on columns 38, 37, 9, 32 and 29; a code only in GRPSPLIT1 gives 0.0625; any other
 * code runs thresholds on 39, 12, 95, 37, 30, 59, 71, 22 and 18 plus a GRPSPLIT2 test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_56_class_15 {
  static final double score0(double[] data) {
    // Example: data[72]=0.0, a column-47 code in GRPSPLIT0 and data[38]=30000, which is not below
    // 25860, returns 0.0.
    double pred = (data[72] < 0.5f) ?
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
            (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
                (data[39] < 49.5f) ?
                    (data[12] < 3.5f) ?
                        0.0f :
                        (data[95] < 0.5f) ?
                            (data[37] < 500.5f) ?
                                (data[30] < 0.20000001788139343f) ?
                                    (data[59] < 0.5f) ?
                                        (data[71] < 0.5f) ?
                                            0.0f :
                                            1.0f :
                                        0.0f :
                                    0.0f :
                                0.0f :
                            0.0f :
                    (data[12] < 5.0f) ?
                        (data[22] < 0.006428007036447525f) ?
                            0.0f :
                            (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ?
                                0.0f :
                                1.0f :
                        (data[18] < 0.018437501043081284f) ?
                            0.0f :
                            1.0f :
                0.0625f :
            (data[38] < 25860.0f) ?
                (data[37] < 196.5f) ?
                    (data[9] < 22.5f) ?
                        0.0f :
                        (!GenModel.bitSetContains(GRPSPLIT3, 34, (int) data[32])) ?
                            0.0f :
                            1.0f :
                    (data[29] < 0.9296876192092896f) ?
                        0.0f :
                        0.8f :
                0.0f :
        0.875f;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 0, 0, 1,
  };
  public static final byte[] GRPSPLIT1 = {0, 0, 16, 0,
  };
  public static final byte[] GRPSPLIT2 = {0, 0, 16, 0,
  };
  /**
   * GenModel.bitSetContains reads this set with offset 34 for column-32 codes, while the other
   * sets here use offset 0.
   */
  public static final byte[] GRPSPLIT3 = {1,
  };
}
