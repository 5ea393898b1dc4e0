/*
 * Scores one row through a tree with leaves 0.0 and 1.0. data[28] must be below 0.0009766 and
 * data[8] below 5.0, or the result is 0.0. Then data[41] below 37 leads to a long chain over
 * columns 73, 3, 83, 25, 7, 37 and 41 again, while larger values need a column-48 code in
 * GRPSPLIT0 before columns 75, 39 and 43 decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_56_class_21 {
  static final double score0(double[] data) {
    // Example: data[28]=0, data[8]=1, data[41]=10 and data[73]=1 return 1.0.
    double pred = (data[28] < 0.0009765626164153218f) ?
        (data[8] < 5.0f) ?
            (data[41] < 37.0f) ?
                (data[73] < 0.5f) ?
                    (data[3] < 20.5f) ?
                        (data[83] < 0.5f) ?
                            (data[25] < 0.01524822786450386f) ?
                                (data[7] < 1.052523136138916f) ?
                                    (data[37] < 42.5f) ?
                                        0.0f :
                                        (data[41] < 32.5f) ?
                                            0.0f :
                                            1.0f :
                                    0.0f :
                                0.0f :
                            0.0f :
                        0.0f :
                    1.0f :
                (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ?
                    0.0f :
                    (data[75] < 0.5f) ?
                        (data[39] < 370.0f) ?
                            (data[43] < 92.85714721679688f) ?
                                1.0f :
                                0.0f :
                            0.0f :
                        1.0f :
            0.0f :
        0.0f;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {1, 32, 0, 0,
  };
}
