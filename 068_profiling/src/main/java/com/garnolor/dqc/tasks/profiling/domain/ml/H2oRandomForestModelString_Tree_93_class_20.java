/*
 * Scores one feature row with a short decision tree led by a category check on data[34].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_93_class_20 {
  static final double score0(double[] data) {
    // A data[34] category in GRPSPLIT0, read with offset 15, gives 1.0. Otherwise 1.0 needs
    // data[27] below 0.00195, data[59] at least 0.5 and data[12] at least 3.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 15, (int) (data[34])) ?
            (data[27] <  0.0019531252328306437f          ?
                    (data[59] <  0.50000000f          ?    0.0f :
                            (data[12] <  3.0000000f          ?    0.0f :    1.0f)) :
                    0.0f) :    1.0f) ;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { -81, -78, 119, -5, -3, -30, -73, 82, 1 };
}
