/*
 * Scores one feature row with a fixed decision tree and returns 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_93_class_13 {
  static final double score0(double[] data) {
    // After the data[48] and data[27] checks, data[30] is tested twice. A value in [0.2991,
    // 0.6602) with data[9] below 24.5 gives 1.0, e.g. data[30]=0.5 with data[9]=10; data[30]=0.2
    // gives 0.0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[48])) ?    0.0f :
            (data[27] <  0.9980469942092896f           ?    0.0f :
                    (data[30] <  0.6601563096046448f          ?
                            (data[9] <  24.500000f        ?    (data[30] <  0.2991333305835724f ? 0.0f : 1.0f) :    0.0f) :    0.0f))) ;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { 1, 0, 0, 0 };
}
