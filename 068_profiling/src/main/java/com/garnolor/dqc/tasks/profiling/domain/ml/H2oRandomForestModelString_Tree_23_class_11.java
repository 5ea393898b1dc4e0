/*
 * Evaluates one decision tree over a feature row and returns 0.0 or 1.0. Three bitsets back its
 * set tests: GRPSPLIT0 on data[31] at the root, then GRPSPLIT1 on data[47] and GRPSPLIT2 on
 * data[48] further down.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_23_class_11 {
  static final double score0(double[] data) {
    double pred;
     // data[16] < 0.00195 splits the tree in two, and data[16] is tested again inside each half:
     // against 0.000519 in one and 0.0331 in the other. Example: data[31] in GRPSPLIT0,
     // data[16]=0.001, data[1]=2000 and data[30]=0.9 reach the 0.000519 test. Since 0.001 is above
     // it, the result is 1.0. Indexes up to 48 are read, so data needs 49 entries on the deepest
     // paths.
     pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ? /*  0 */ 0.0F
                           :  /*  1 */ (data[16] < 0.0019531252328306437) ? /*  0 */ (data[1] < 4983.5 ) ? /*  0 */ (data[1] < 964.5 ) ? /*  0 */ 0.0F
                                                                                  :  /*  1 */ (data[30] < 0.8046876192092896) ? /*  0 */ 0.0F
                                                                                                                   :  /*  1 */ (data[16] < 0.0005187988863326609) ? /*  0 */ 0.0F
                                                                                                                                                         :  /*  1 */ 1.0F
                           :  /*  1 */ (data[28] < 0.5976563096046448) ? /*  0 */ 0.0F
                                                          :  /*  1 */ (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? /*  0 */ 0.0F
                                                                                                           :  /*  1 */ 1.0F
               :  /*  1 */ (data[5] < 15.226545333862305) ? /*  0 */ (data[7] < 1.0019402503967285) ? /*  0 */ (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])) ? /*  0 */ 0.0F
                                                                                                        :  /*  1 */ (data[16] < 0.0331420935690403) ? /*  0 */ (data[37] < 750.0 ) ? /*  0 */ 0.0F
                                                                                                                                         :  /*  1 */ 1.0F
                                                                                    :  /*  1 */ 0.0F
                                                     :  /*  1 */ 0.0F
                           :  /*  1 */ 0.0F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
/* 0: BS 4 */
new byte[] {(byte)1, (byte)0, (byte)0, (byte)0};

  public static final byte[] GRPSPLIT1 =
/* 1: BS 4 */
new byte[] {(byte)0, (byte)0, (byte)16, (byte)0};

  public static final byte[] GRPSPLIT2 =
/* 2: BS 4 */
new byte[] {(byte)1, (byte)0, (byte)0, (byte)0};
}
