/*
 * Scores one feature row with a fixed decision tree whose leaves include the fraction 0.33333334f
 * as well as 0.0 and 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_93_class_10 {
  static final double score0(double[] data) {
    // Rows whose data[48] category is outside GRPSPLIT0, or whose data[27] is below 0.998, score
    // 0.0. Below 28, data[9] is matched exactly and only 15.0 goes on: 14.9 gives 0.0, and 15.0
    // with data[37]=500 gives 1.0. From 28 up, data[14] below 0.5 leads to data[23], data[3] and
    // further splits, e.g. data[23]=0.5, data[3]=200, data[11]=10 gives 1.0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[48])) ?    0.0f :
            (data[27] <  0.9980469942092896f           ?    0.0f :
                    (data[9] <  28.000000f           ?
                            (data[9] !=  15.000000f        ?    0.0f :
                                    (data[37] <  547.50000f          ?    1.0f :    0.0f)) :
                            (data[14] <  0.5000000596046448f          ?
                                    (data[23] <  0.01562500186264515f          ?
                                            (data[26] <  0.5000000596046448f          ?    0.0f :
                                                    (data[3] <  111.50000f          ?    0.0f :    0.33333334f)) :
                                            (data[3] <  153.00000f          ?
                                                    (data[7] <  1.4695122241973877f           ?
                                                            (data[30] <  0.30000004172325134f         ?    0.0f :    1.0f) :
                                                            0.0f) :
                                                    (data[11] <  15.500000f        ?    1.0f :    0.0f))) :    0.0f)))) ;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { 1, 0, 0, 0 };
}
