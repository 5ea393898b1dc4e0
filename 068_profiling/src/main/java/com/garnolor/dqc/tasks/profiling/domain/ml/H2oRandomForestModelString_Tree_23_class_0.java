/*
 * Evaluates one decision tree over a feature row and returns 0.0 or 1.0. A truncated data[31]
 * found in GRPSPLIT0 returns 1.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_23_class_0 {
  static final double score0(double[] data) {
    double pred;
     // When data[12] >= 3.5 and data[50] < 0.5, data[16] is split three ways. Below 0.0586 the
     // result follows data[51], from 0.0586 up to 0.1144 it is 1.0, and above that it is 0.0.
     // Example: data[12]=5, data[50]=0 and data[16]=0.08 give 1.0.
     pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ? /*  0 */ (data[12] < 3.5 ) ? /*  0 */ (data[28] < 0.005859375931322575) ? /*  0 */ (data[51] < 0.5 ) ? /*  0 */ 0.0F
                                                                   :  /*  1 */ 1.0F
                                                 :  /*  1 */ 0.0F
                                                 :  /*  1 */ (data[50] < 0.5 ) ? /*  0 */ (data[16] < 0.0585937574505806) ? /*  0 */ (data[51] < 0.5 ) ? /*  0 */ 0.0F
                                                                                                           :  /*  1 */ 1.0F
                                                                                                  :  /*  1 */ (data[16] < 0.11441759020090103) ? /*  0 */ 1.0F
                                                                                                                                             :  /*  1 */ 0.0F
                                                           :  /*  1 */ 1.0F
                           :  /*  1 */ 1.0F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
/* 0: BS 4 */
new byte[] {(byte)0, (byte)4, (byte)0, (byte)0};
}
