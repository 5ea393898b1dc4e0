/*
 * Scores one input row with a single set test: the value of data[31], truncated to int, is looked
 * up in the GRPSPLIT0 bitset with an offset of 16, giving 1.0 when found and about 0.00116
 * otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_22_class_20 {
  static final double score0(double[] data) {
    double pred;
     pred = (!GenModel.bitSetContains(GRPSPLIT0, 16, (int) data[31])) ? /*  0 */ 0.0011560693F
                           :  /*  1 */ 1.0F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
/* 0: BS 9 */
new byte[] {(byte)79, (byte)-95, (byte)253, (byte)101, (byte)241, (byte)191, (byte)123, (byte)16, (byte)2};
}
