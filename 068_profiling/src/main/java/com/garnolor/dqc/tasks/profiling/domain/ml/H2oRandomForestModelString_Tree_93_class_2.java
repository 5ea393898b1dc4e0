/*
 * Scores one feature row with a fixed decision tree and returns 0.0 or 1.0; its paths read indexes
 * up to data[56].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_93_class_2 {
  static final double score0(double[] data) {
    // A data[48] category in GRPSPLIT0, or data[56] of 0.5 or more, gives 1.0. Otherwise 1.0 needs
    // data[39] in [9.5, 33.5) and data[7] at least 1.1898, and then either data[0] below 675.5, or
    // data[9] at least 26.5 with a data[47] category in GRPSPLIT1. Example: data[39]=20,
    // data[7]=2, data[0]=500 gives 1.0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[48])) ?
            (data[56] <  0.5000000f          ?
                    (data[39] <  9.5000000f           ?    0.0f :
                            (data[7] <  1.1898040771484375f           ?    0.0f :
                                    (data[39] <  33.500000f           ?
                                            (data[0] <  675.50000f          ?    1.0f :
                                                    (data[9] <  26.500000f        ?    0.0f :
                                                            (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[47])) ?    0.0f :    1.0f))) :    0.0f))) :    1.0f) :    1.0f) ;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { 0, 64, 16, 0 };
  public static final byte[] GRPSPLIT1 = { 1, 0, 0, 0 };
}
