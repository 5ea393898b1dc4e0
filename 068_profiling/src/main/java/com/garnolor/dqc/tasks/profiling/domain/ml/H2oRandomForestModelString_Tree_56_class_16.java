/*
 * Scores one row through a tree with leaves 0.0 and 1.0, first split on data[28] at 0.0009765626.
 * Rows not below it take a short branch: a column-47 code in GRPSPLIT2 returns 1.0, otherwise both
 * data[9] below 11 and a column-34 code in GRPSPLIT3 are needed for 1.0. Rows below it split on
 * data[8] at 3.0 into tests over columns 42, 31, 82, 27, 3 and 10, or over 41, 45, 43, 39, 2, 7,
 * 0, 8, 74 and 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_56_class_16 {
  static final double score0(double[] data) {
    // Example: data[28]=0.5, data[9]=20 and a column-47 code outside GRPSPLIT2 return 0.0; a NaN
    // in data[28] fails the first comparison and also takes this short branch.
    double pred = (data[28] < 0.0009765626164153218f) ?
        (data[8] < 3.0f) ?
            (data[42] < 89.73410034179688f) ?
                (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ?
                    0.0f :
                    (data[82] < 0.5f) ?
                        (data[27] < 0.4531250596046448f) ?
                            0.0f :
                            (data[3] < 667.0f) ?
                                1.0f :
                                0.0f :
                        0.0f :
                (data[10] < 0.5f) ?
                    0.0f :
                    1.0f :
            (data[41] < 33.0f) ?
                (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45])) ?
                    0.0f :
                    (data[43] < 92.85714721679688f) ?
                        0.0f :
                        (data[39] < 81.5f) ?
                            (data[2] < 2875.5f) ?
                                (data[7] < 0.5000000596046448f) ?
                                    0.0f :
                                    (data[0] < 836.5f) ?
                                        0.0f :
                                        1.0f :
                                0.0f :
                            0.0f :
                (data[8] < 4.5f) ?
                    (data[74] < 0.5f) ?
                        (data[3] < 173.5f) ?
                            0.0f :
                            1.0f :
                        0.0f :
                    0.0f :
        (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ?
            (data[9] < 11.0f) ?
                (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[34])) ?
                    0.0f :
                    1.0f :
                0.0f :
            1.0f;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {1, 0, 0, 0,
  };
  public static final byte[] GRPSPLIT1 = {1, 0, 0, 0,
  };
  public static final byte[] GRPSPLIT2 = {-64, 0, 8, 0,
  };
  public static final byte[] GRPSPLIT3 = {1, 0, 0, 0,
  };
}
