/*
 * Scores one feature row with a fixed decision tree; its paths read indexes up to data[75].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_93_class_21 {
  static final double score0(double[] data) {
    // A data[34] category in GRPSPLIT0, read with offset 14, gives 1.0; otherwise data[27] must be
    // below 0.00195. data[9] below 11.5 then tests data[75], the data[31] category and data[74],
    // where data[9] of exactly 10 gives 0.9411765f, e.g. with data[75]=0 and data[74]=0. data[9]
    // from 11.5 up gives 0.36363637f only with data[39] at least 333.5.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 14, (int) (data[34])) ?
            (data[27] <  0.0019531252328306437f          ?
                    (data[9] <  11.500000f        ?
                            (data[75] <  0.50000000f          ?    (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[31])) ?
                                    0.0f :
                                    (data[74] <  0.50000000f          ?    (data[9] !=  10.000000f        ?    0.0f :    0.9411765f) :    1.0f)) :    1.0f) :
                            (data[39] <  333.50000f          ?    0.0f :    0.36363637f)) :    0.0f) :    1.0f) ;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { 1, 0, 0, 0, 0, 0, -128 };
  public static final byte[] GRPSPLIT1 = { 1, 0, 0, 0 };
}
