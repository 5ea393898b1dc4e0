/*
 * Scores one feature row with a fixed decision tree and returns 0.0 or 1.0; a NaN feature fails
 * each < test and so takes the second branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_92_class_7 {
  static final double score0(double[] data) {
    // data[9] below 30.5 or data[6] of 17 or more gives 0.0. Below that, data[7] under 1.8056
    // leads to tests on data[58], data[2] and data[23], while larger data[7] tests data[40] and
    // then data[30] or the data[48] category. Example: data[9]=40, data[6]=10, data[7]=2,
    // data[40]=5, data[48] in GRPSPLIT0 gives 1.0.
    double pred = (data[9] <  30.500000f        ?    0.0f :
            (data[6] <  17.000000f           ?
                    (data[7] <  1.8055799007415771f           ?
                            (data[58] <  0.50000000f          ?
                                    (data[2] <  558.00000f          ?    0.0f :
                                            (data[23] <  0.5000000596046448f           ?    0.0f :    1.0f)) :    0.0f) :
                            (data[40] <  3.5000000f          ?
                                    (data[30] <  0.3984375596046448f           ?    1.0f :    0.0f) :
                                    (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[48])) ?    0.0f :    1.0f))) :    0.0f)) ;
    return pred;
  }

  /**
   * data[48] is cast to int before the lookup, so 4.7 is checked as 4, and a NaN is checked as 0.
   */
  public static final byte[] GRPSPLIT0 = { 0, 0, 64, 0 };
}
