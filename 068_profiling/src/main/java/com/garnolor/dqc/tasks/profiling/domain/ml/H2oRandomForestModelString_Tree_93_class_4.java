/*
 * Scores one feature row with a fixed decision tree that checks categories in data[34] and
 * data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_93_class_4 {
  static final double score0(double[] data) {
    // A data[34] category in GRPSPLIT0 gives 1.0, and data[27] of 0.01172 or more gives 0.0. Below
    // that, data[58] at least 0.5 gives 1.0; otherwise data[39] must be below 33.5, and data[9]
    // picks the leaf. Below 3 gives 0.6086956f; [3, 31) needs data[39] below 2.5, data[7] at least
    // 1.87 and a data[31] category in GRPSPLIT1 with offset 25; 31 or more gives 1.0. Example:
    // data[39]=10, data[9]=40 gives 1.0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[34])) ?
            (data[27] <  0.01171875186264515f          ?
                    (data[58] <  0.5000000f          ?
                            (data[39] <  33.500000f           ?
                                    (data[9] <  3.0000000f          ?    0.6086956f :
                                            (data[9] <  31.000000f        ?
                                                    (data[39] <  2.5000000f         ?
                                                            (data[7] <  1.870288372039795f          ?    0.0f :
                                                                    (!GenModel.bitSetContains(GRPSPLIT1, 25, (int) (data[31])) ?    0.0f :    1.0f)) :    0.0f) :    1.0f)) :    0.0f) :    1.0f) :    0.0f) :    1.0f) ;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { 0, 0, 0, 34 };
  public static final byte[] GRPSPLIT1 = { 1, 0, 0, 0, 0, 0, 2 };
}
