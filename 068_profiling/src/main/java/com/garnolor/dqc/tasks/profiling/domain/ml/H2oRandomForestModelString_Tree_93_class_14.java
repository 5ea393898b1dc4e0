/*
 * Scores one feature row with a deep decision tree and returns a leaf of 0.0, 1.0, 0.6666667f or
 * 0.33333334f. Its paths read indexes up to data[76], so a shorter array can throw
 * ArrayIndexOutOfBoundsException on those paths.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_93_class_14 {
  /**
   * The exact != tests on data[11] and data[9] send only 3.0 and 11.0 down their second branch;
   * NaN compares unequal, so it follows the same branch as any other non-matching value.
   */
  static final double score0(double[] data) {
    // data[76] at 0.5 or more returns 1.0. Otherwise data[6] below 7 enters the left subtree,
    // which needs data[39] at least 29.5 and then splits on data[16], data[25], data[38] and
    // data[0]. data[6] of 7 or more needs a data[48] category in GRPSPLIT0, and its best leaf
    // there is 0.33333334f. Trace: data[6]=5, data[39]=40, data[16]=0.01, data[25]=0.01,
    // data[38]=2, data[0]=600, data[41]=40, data[9]=12, data[37]=100 gives 1.0; data[37]=300 gives
    // 0.0.
    double pred = (data[76] <  0.5000000f          ?
            (data[6] <  7.0000000f           ?
                    (data[39] <  29.500000f           ?    0.0f :
                            (data[16] <  0.0273437537252903f          ?
                                    (data[25] <  0.01562500186264515f          ?
                                            (data[38] <  4.5000000f           ?
                                                    (data[0] <  535.50000f          ?
                                                            (data[5] <  5.947612762451172f         ?    1.0f :    0.0f) :
                                                            (data[41] <  32.500000f          ?
                                                                    (data[11] !=  3.0000000f        ?    0.0f :    1.0f) :
                                                                    (data[9] !=  11.000000f        ?
                                                                            (data[37] <  76.500000f          ?    0.0f :
                                                                                    (data[37] <  268.00000f          ?
                                                                                            1.0f : 0.0f)) :
                                                                            1.0f))) :
                                            (data[75] <  0.50000000f          ?    0.6666667f :    0.0f)) :
                                    1.0f) :    0.0f)) :
            (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[48])) ?    0.0f :
                    (data[5] <  15.226545333862305f           ?
                            (data[10] <  1.5000000f           ?    0.0f :
                                    (data[22] <  0.000859375053551048f          ?
                                            (data[72] <  0.50000000f          ?
                                                    (data[5] <  9.998376846313477f         ?    0.0f :
                                                            (data[71] <  0.50000000f          ?    0.0f :    0.33333334f)) :
                                                            0.0f) :    0.0f)) :    0.0f))) :    1.0f) ;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { 1, 0, 0, 0 };
}
