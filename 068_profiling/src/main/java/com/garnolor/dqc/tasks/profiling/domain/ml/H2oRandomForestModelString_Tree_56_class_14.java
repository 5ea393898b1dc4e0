/*
 * Scores one row through a tree whose leaves are 0.0, 0.09090909, 0.5 and 1.0. data[76] not below
 * 0.5, or a data[48] code in GRPSPLIT0, returns 1.0 at once; otherwise data[11] below 9.5, a
 * data[47] code in GRPSPLIT1 and data[37] below 313.5 lead to the deeper tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_56_class_14 {
  static final double score0(double[] data) {
    // The deeper tests branch on whether data[11] is exactly 3.0, with NaN counting as unequal. On
    // the unequal side the later data[11] below 3.0 test gives 0.5 for smaller values and 0.0 for
    // larger ones or NaN.
    double pred = (data[76] < 0.5f) ?
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ?
            (data[11] < 9.5f) ?
                (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
                    0.0f :
                    (data[37] < 313.5f) ?
                        (data[11] != 3.0) ?
                            (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])) ?
                                0.0f :
                                (data[22] < 0.002373417839407921f) ?
                                    (data[71] < 0.5f) ?
                                        0.0f :
                                        (data[11] < 3.0) ?
                                            0.5f :
                                            0.0f :
                                    0.0f :
                            (data[37] < 47.5f) ?
                                (data[29] < 0.5250000357627869f) ?
                                    0.0f :
                                    (data[40] < 2.5f) ?
                                        0.0f :
                                        1.0f :
                                (data[71] < 0.5f) ?
                                    0.09090909f :
                                    0.0f :
                        0.0f :
                0.0f :
            1.0f :
        1.0f;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 0, 0, 1,
  };
  public static final byte[] GRPSPLIT1 = {1, 0, -128, 0,
  };
  public static final byte[] GRPSPLIT2 = {1, 0, 0, 0,
  };
}
