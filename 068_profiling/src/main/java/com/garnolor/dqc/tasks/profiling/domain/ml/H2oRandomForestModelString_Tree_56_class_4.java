/*
 * Scores one row through a tree with leaves 0.0, 0.6666667 and 1.0; data[28] not below 0.0898438
 * gives 0.0. Below it, data[8] under 3.0 leads to tests on columns 4, 1, 29 and a GRPSPLIT0 test
 * on column 31, while larger values split on data[41] at 5.0 into paths over columns 47, 58, 1 and
 * 49. Every path that reaches a data[58] test returns 1.0 when it is not below 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_56_class_4 {
  static final double score0(double[] data) {
    double pred = (data[28] < 0.0898437574505806f) ?
        (data[8] < 3.0f) ?
            (data[4] < 15915.5f) ?
                (data[1] < 443.5f) ?
                    (data[29] < 0.7187501192092896f) ?
                        0.0f :
                        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ?
                            0.0f :
                            (data[58] < 0.5f) ?
                                0.6666667f :
                                1.0f :
                    0.0f :
                0.0f :
            (data[41] < 5.0f) ?
                (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
                    0.0f :
                    (data[58] < 0.5f) ?
                        (data[1] < 32.5f) ?
                            (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49])) ?
                                0.0f :
                                1.0f :
                            0.0f :
                        1.0f :
                (data[58] < 0.5f) ?
                    (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[49])) ?
                        0.0f :
                        1.0f :
                    1.0f :
        0.0f;
    return pred;
  }

  /**
   * Nine bytes long, longer than the other sets here; GenModel.bitSetContains reads it with offset
   * 0 for column-31 codes.
   */
  public static final byte[] GRPSPLIT0 = {1, 0, -128, 64, 0, 0, 0, 0, -128,
  };
  public static final byte[] GRPSPLIT1 = {0, 0, 0, 1,
  };
  public static final byte[] GRPSPLIT2 = {1, 0, 0, 0,
  };
  public static final byte[] GRPSPLIT3 = {0, 0, -128, 0,
  };
}
