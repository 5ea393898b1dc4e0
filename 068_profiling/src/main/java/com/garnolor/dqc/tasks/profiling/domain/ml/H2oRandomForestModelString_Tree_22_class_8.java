/*
 * Returns 1.0 when the truncated data[31], looked up with an offset of 26, is found in the
 * eight-byte GRPSPLIT0 bitset, and 0.0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_22_class_8 {
  static final double score0(double[] data) {
    double pred;
     pred = (!GenModel.bitSetContains(GRPSPLIT0, 26, (int) data[31])) ? /*  0 */ 0.0F
                           :  /*  1 */ 1.0F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
/* 0: BS 8 */
new byte[] {(byte)3, (byte)0, (byte)6, (byte)0, (byte)0, (byte)0, (byte)56, (byte)1};
}
