/*
 * Evaluates one decision tree over a feature row and returns 0.0, 0.4 or 0.5. A truncated data[31]
 * missing from GRPSPLIT0 returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_23_class_1 {
  static final double score0(double[] data) {
    double pred;
     // The 0.5 leaf needs data[55] < 0.5, data[1] >= 443.5 and data[5] in [8.95, 11.67). For
     // example, data[5]=10 and data[1]=500 give 0.5.
     pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ? /*  0 */ 0.0F
                           :  /*  1 */ (data[55] < 0.5) ? /*  0 */ (data[5] < 11.669909477233887) ? /*  0 */ (data[1] < 443.5 ) ? /*  0 */ 0.0F
                                                                                 :  /*  1 */ (data[5] < 8.950247764587402) ? /*  0 */ 0.0F
                                                                                                                  :  /*  1 */ 0.5F
                                                :  /*  1 */ 0.0F
                           :  /*  1 */ (data[11] < 9.5 ) ? /*  0 */ 0.0F
                                                :  /*  1 */ 0.4F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
/* 0: BS 4 */
new byte[] {(byte)1, (byte)0, (byte)0, (byte)0};
}
