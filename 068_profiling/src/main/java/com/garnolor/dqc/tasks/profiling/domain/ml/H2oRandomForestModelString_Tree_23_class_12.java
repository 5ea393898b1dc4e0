/*
 * Returns 0.7352941 only when the truncated data[31] is in GRPSPLIT0, data[26] >= 0.97168 and
 * data[23] < 0.5. Every other path returns 0.0, and a NaN in data[26] also takes the >= side.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_23_class_12 {
  static final double score0(double[] data) {
    double pred;
     pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ? /*  0 */ 0.0F
                           :  /*  1 */ (data[26] < 0.9716798067092896) ? /*  0 */ 0.0F
                                                   :  /*  1 */ (data[23] < 0.5000000596046448) ? /*  0 */ 0.7352941F
                                                                                   :  /*  1 */ 0.0F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
/* 0: BS 4 */
new byte[] {(byte)1, (byte)0, (byte)0, (byte)0};
}
