/*
 * Evaluates one decision tree over a feature row and returns 0.0 or 1.0. data[65] >= 0.5 returns
 * 1.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_22_class_6 {
  static final double score0(double[] data) {
    double pred;
     // On the data[65] < 0.5 side, 1.0 is reached only when data[31] hits the set, data[5] >=
     // 18.783, data[1] >= 886.5 and data[11] lies in [7.5, 15.5). For example, data[11]=10 gives
     // 1.0, while data[11]=16 gives 0.0.
     pred = (data[65] < 0.5) ? /*  0 */ (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ? /*  0 */ 0.0F
                           :  /*  1 */ (data[5] < 18.78318214416504) ? /*  0 */ 0.0F
                                                :  /*  1 */ (data[1] < 886.5 ) ? /*  0 */ 0.0F
                                                                 :  /*  1 */ (data[11] < 15.5 ) ? /*  0 */ (data[11] < 7.5 ) ? /*  0 */ 0.0F
                                                                                           :  /*  1 */ 1.0F
                                                :  /*  1 */ 0.0F
              :  /*  1 */ 1.0F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
/* 0: BS 4 */
new byte[] {(byte)1, (byte)0, (byte)0, (byte)0};
}
