/*
 * Scores one feature row with a fixed decision tree and returns 0.0 or 1.0; its paths read indexes
 * up to data[63].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_93_class_5 {
  static final double score0(double[] data) {
    // A data[48] category in GRPSPLIT0 gives 1.0. Other rows pass a chain of lower bounds where
    // each failure gives 0.0: data[27] at least 0.998, data[30] at least 0.996, data[9] at least
    // 13.5 and data[5] at least 15.23. Then data[63] at least 0.5 gives 1.0; otherwise a data[47]
    // category in GRPSPLIT1 with data[6] below 24 does. Example: data[27]=1, data[30]=1,
    // data[9]=20, data[5]=20, data[63]=1 gives 1.0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[48])) ?
            (data[27] <  0.9980469942092896f           ?    0.0f :
                    (data[30] <  0.9960938692092896f          ?    0.0f :
                            (data[9] <  13.500000f        ?    0.0f :
                                    (data[5] <  15.226545333862305f           ?    0.0f :
                                            (data[63] <  0.50000000f          ?
                                                    (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[47])) ?    0.0f :
                                                            (data[6] <  24.000000f        ?    1.0f :    0.0f)) :    1.0f))))) :    1.0f) ;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { 16, 0, 0, 0 };
  public static final byte[] GRPSPLIT1 = { 1, 0, 0, 0 };
}
