/*
 * Returns 1.0 only when the truncated data[31] is in GRPSPLIT0, data[12] < 1.5, data[1] < 443.5
 * and data[88] is not below 0.5 (NaN included). Every other path returns 0.0, and data needs 89
 * entries for data[88] to be read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_23_class_19 {
  static final double score0(double[] data) {
    double pred;
     pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ? /*  0 */ 0.0F
                           :  /*  1 */ (data[12] < 1.5 ) ? /*  0 */ (data[1] < 443.5 ) ? /*  0 */ (data[88] < 0.5 ) ? /*  0 */ 0.0F
                                                                              :  /*  1 */ 1.0F
                           :  /*  1 */ 0.0F
              :  /*  1 */ 0.0F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
/* 0: BS 4 */
new byte[] {(byte)1, (byte)0, (byte)0, (byte)0};
}
