/*
 * Evaluates one decision tree over a feature row and returns a leaf between 0.0 and 1.0. Any
 * truncated data[31] not in GRPSPLIT0 gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_23_class_10 {
  static final double score0(double[] data) {
    double pred;
     // data[26] < 0.18457 leads to tests on data[1], data[8], data[25] and data[6]. Otherwise,
     // data[5] below 36.566 yields 0.7083333 when data[11] < 17.5. Above that, data[2] in [178.5,
     // 223.5) with data[11] < 165 yields 1.0. Example: data[26]=0.5, data[5]=20 and data[11]=10
     // give 0.7083333, a float literal widened to double.
     pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ? /*  0 */ 0.0F
                           :  /*  1 */ (data[26] < 0.1845703423023224) ? /*  0 */ (data[1] < 222.5 ) ? /*  0 */ (data[8] < 9.5 ) ? /*  0 */ 0.0F
                                                                                  :  /*  1 */ (data[25] < 0.1093750149011612) ? /*  0 */ (data[6] < 14.5 ) ? /*  0 */ 1.0F
                                                                                                                  :  /*  1 */ 0.0F
                                                                                  :  /*  1 */ 0.0F
                                                :  /*  1 */ 0.0F
                           :  /*  1 */ (data[5] < 36.56636428833008) ? /*  0 */ (data[11] < 17.5 ) ? /*  0 */ 0.7083333F
                                                                                :  /*  1 */ 0.0F
                                                 :  /*  1 */ (data[2] < 223.5 ) ? /*  0 */ (data[2] < 178.5 ) ? /*  0 */ 0.0F
                                                                                                :  /*  1 */ (data[11] < 165.0 ) ? /*  0 */ 1.0F
                                                                                                                              :  /*  1 */ 0.0F
                                                            :  /*  1 */ 0.0F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
/* 0: BS 4 */
new byte[] {(byte)1, (byte)0, (byte)0, (byte)0};
}
