/*
 * Scores one row through a tree with leaves 0.0 and 1.0; data[28] not below 0.1499024 gives 0.0 at
 * once. Below it, data[59] not below 0.5 leads to data[5] and a GRPSPLIT6 test on column 35.
 * Otherwise data[2] must be below 55.5, after which data[36] chooses between category tests on
 * columns 49, 45 and 31 and a path over data[8] with tests on columns 46 and 33.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_56_class_20 {
  static final double score0(double[] data) {
    // GRPSPLIT2, GRPSPLIT3 and GRPSPLIT6 are read with offsets 38, 31 and 12; the other sets use
    // offset 0.
    double pred = (data[28] < 0.1499023586511612f) ?
        (data[59] < 0.5f) ?
            (data[2] < 55.5f) ?
                (data[36] < 3871.5f) ?
                    (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ?
                        (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45])) ?
                            0.0f :
                            (!GenModel.bitSetContains(GRPSPLIT2, 38, (int) data[31])) ?
                                0.0f :
                                1.0f :
                        (!GenModel.bitSetContains(GRPSPLIT3, 31, (int) data[31])) ?
                            0.0f :
                            1.0f :
                    (data[8] < 3.0f) ?
                        1.0f :
                        (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[46])) ?
                            0.0f :
                            (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[33])) ?
                                0.0f :
                                1.0f :
                0.0f :
            (data[5] < 6.334954261779785f) ?
                (!GenModel.bitSetContains(GRPSPLIT6, 12, (int) data[35])) ?
                    0.0f :
                    1.0f :
                1.0f :
        0.0f;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 16, 16, 0,
  };
  public static final byte[] GRPSPLIT1 = {1, 0, 0, 0,
  };
  public static final byte[] GRPSPLIT2 = {1
  };
  public static final byte[] GRPSPLIT3 = {1, 11, 0, 64,
  };
  public static final byte[] GRPSPLIT4 = {1, 0, 0, 0,
  };
  public static final byte[] GRPSPLIT5 = {0, 0, 68, 0,
  };
  public static final byte[] GRPSPLIT6 = {1, 0, 0, 0, 0, 0, 2,
  };
}
