/*
 * Scores one feature row with a fixed decision tree and returns 0.0 or 1.0; its paths read indexes
 * up to data[54].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_93_class_1 {
  static final double score0(double[] data) {
    // data[52] at 0.5 or more returns 1.0. Otherwise a data[47] category in GRPSPLIT0 hands the
    // result to the data[48] test on GRPSPLIT1. The remaining rows reach 1.0 only with data[39]
    // below 5.5, data[23] below 0.0078, data[30] at least 0.9766, data[2] below 892.5 and data[54]
    // at least 0.5.
    double pred = (data[52] <  0.5000000f          ?
            (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[47])) ?
                    (data[39] <  5.5000000f           ?
                            (data[23] <  0.007812500931322575f          ?
                                    (data[30] <  0.9765626192092896f          ?    0.0f :
                                            (data[2] <  892.50000f          ?
                                                    (data[54] <  0.5000000f          ?    0.0f :    1.0f) :    0.0f)) :    0.0f) :    0.0f) :
                    (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[48])) ?    0.0f :    1.0f)) :    1.0f) ;
    return pred;
  }

  /**
   * GRPSPLIT0 is checked against data[47] and GRPSPLIT1 against data[48], both with offset 0.
   */
  public static final byte[] GRPSPLIT0 = { 0, 0, 2, 0 };
  public static final byte[] GRPSPLIT1 = { 0, 16, 0, 0 };
}
