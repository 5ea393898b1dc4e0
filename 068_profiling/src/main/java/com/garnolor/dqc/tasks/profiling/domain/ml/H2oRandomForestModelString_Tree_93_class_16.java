/*
 * Scores one feature row with a fixed decision tree and returns 0.0 or 1.0; its paths read indexes
 * up to data[82], so rows must hold at least 83 values.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_93_class_16 {
  static final double score0(double[] data) {
    // A data[34] category in GRPSPLIT0, or a data[32] category in GRPSPLIT1, returns 1.0.
    // Otherwise data[6] splits at 5.5. Below 5.5, data[41] chooses between a
    // data[31]/data[4]/data[42] chain and a data[82]/data[43] chain, in which data[6] of exactly 3
    // with data[43] under 92.41 gives 1.0. From 5.5 up, data[5] below 8.113, data[2] at least 781,
    // data[6] at least 6.5 and data[28] at least 0.5 give 1.0, e.g. data[6]=7, data[5]=5,
    // data[2]=800, data[28]=1.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[34])) ?
            (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[32])) ?
                    (data[6] <  5.5000000f           ?
                            (data[41] <  9.5000000f           ?
                                    (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) (data[31])) ?    0.0f :
                                            (data[4] <  76240.500f          ?
                                                    (data[42] <  92.324569702148438f         ?    0.0f :
                                                            (data[6] <  4.5000000f          ?    1.0f :    0.0f)) :    0.0f)) :
                            (data[82] <  0.5000000f          ?
                                    (data[43] <  92.410720825195312f         ?
                                            (data[6] !=  3.0000000f          ?    0.0f :    1.0f) :    1.0f) :    0.0f)) :
                            (data[5] <  8.1132726669311523f           ?
                                    (data[2] <  781.00000f          ?    0.0f :
                                            (data[6] <  6.5000000f          ?    0.0f :
                                                    (data[28] <  0.5000000596046448f          ?   0.0f : 1.0f))) :
                            0.0f)) :    1.0f) :    1.0f) ;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { -6, 43, 0, 0 };
  public static final byte[] GRPSPLIT1 = { 2, 0, 0, 0 };
  public static final byte[] GRPSPLIT2 = { 1, 0, 0, 0 };
}
