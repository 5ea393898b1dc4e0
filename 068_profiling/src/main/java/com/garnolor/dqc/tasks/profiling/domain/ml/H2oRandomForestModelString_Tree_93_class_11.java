/*
 * Scores one feature row with a fixed decision tree and returns 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_93_class_11 {
  static final double score0(double[] data) {
    // After the data[48] and data[27] checks, data[6] below 13.5 tests data[9], data[50] and
    // data[1]. Larger data[6] needs data[14] below 0.5, data[23] at least 0.9297 and a data[47]
    // category in GRPSPLIT1. Example: data[6]=10, data[9]=20, data[50]=0, data[1]=900 gives 1.0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[48])) ?    0.0f :
            (data[27] <  0.9980469942092896f           ?    0.0f :
                    (data[6] <  13.500000f           ?
                            (data[9] <  13.500000f        ?    0.0f :
                                    (data[50] <  0.5000000f          ?    (data[1] <  886.50000f ? 0.0f : 1.0f) :    1.0f)) :
                            (data[14] <  0.5000000596046448f          ?
                                    (data[23] <  0.9296876192092896f          ?    0.0f :
                                            (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[47])) ?    0.0f :    1.0f)) : 0.0f)))) ;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { 1, 0, 0, 0 };
  public static final byte[] GRPSPLIT1 = { 0, 0, 16, 0 };
}
