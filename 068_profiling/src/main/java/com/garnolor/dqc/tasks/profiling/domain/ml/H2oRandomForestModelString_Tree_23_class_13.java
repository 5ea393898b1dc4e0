/*
 * Evaluates one decision tree over a feature row and returns 0.0 or 1.0. It reaches 1.0 only
 * through two set hits plus data[16] >= 0.0537, data[1] < 997.5 and data[12] < 5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_23_class_13 {
  static final double score0(double[] data) {
    double pred;
     pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ? /*  0 */ 0.0F
                           :  /*  1 */ (data[16] < 0.0537109449505806) ? /*  0 */ 0.0F
                                                   :  /*  1 */ (data[1] < 997.5 ) ? /*  0 */ (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? /*  0 */ 0.0F
                                                                                                                    :  /*  1 */ (data[12] < 5.0 ) ? /*  0 */ 1.0F
                                                                                                                                    :  /*  1 */ 0.0F
                                                :  /*  1 */ 0.0F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
/* 0: BS 4 */
new byte[] {(byte)1, (byte)0, (byte)0, (byte)0};

  /**
   * Holds the same bytes as GRPSPLIT0 but is applied to data[47] rather than data[31], so each
   * array must stay tied to its own column.
   */
  public static final byte[] GRPSPLIT1 =
/* 1: BS 4 */
new byte[] {(byte)1, (byte)0, (byte)0, (byte)0};
}
