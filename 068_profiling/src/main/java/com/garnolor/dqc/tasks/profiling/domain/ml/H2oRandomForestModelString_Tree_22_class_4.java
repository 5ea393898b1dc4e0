/*
 * Evaluates one decision tree over a feature row and returns 0.0 or 1.0. The root looks up the
 * truncated data[31] in GRPSPLIT0 with an offset of 23, and a hit returns 1.0 at once. Deeper set
 * tests use GRPSPLIT1 on data[32] and GRPSPLIT2 on data[49], both with no offset.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_22_class_4 {
  static final double score0(double[] data) {
    double pred;
     // data[8] != 2.0 sends only the exact value 2.0 to the right. A NaN goes to the left, because
     // NaN differs from every number. Example: data[31] is not in the root set, data[8]=2,
     // data[32] is in GRPSPLIT1, data[9]=10, data[12]=1, data[29]=0.6, data[1]=1000, data[60]=0,
     // data[58]=0, data[40]=100 and data[2]=5. This path ends at 1.0.
     pred = (!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31])) ? /*  0 */ (data[8] < 5.0 ) ? /*  0 */ (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])) ? /*  0 */ 0.0F
                                                                                                      :  /*  1 */ (data[9] < 22.5 ) ? /*  0 */ (data[12] < 1.5 ) ? /*  0 */ (data[8] != 2.0 ) ? /*  0 */ 0.0F
                                                                                           :  /*  1 */ (data[29] < 0.5000000596046448) ? /*  0 */ 0.0F
                                                                                                                  :  /*  1 */ (data[1] < 1418.5 ) ? /*  0 */ (data[60] < 0.5 ) ? /*  0 */ (data[58] < 0.5 ) ? /*  0 */ (data[40] < 2177.0 ) ? /*  0 */ (data[2] < 11.5 ) ? /*  0 */ 1.0F
                                                                                                          :  /*  1 */ 0.0F
                                                                                                                          :  /*  1 */ 0.0F
                                                                                                       :  /*  1 */ 1.0F
                                                                                           :  /*  1 */ 1.0F
                                                                 :  /*  1 */ 0.0F
                                                 :  /*  1 */ 0.0F
                                                 :  /*  1 */ (data[28] < 0.0937500149011612) ? /*  0 */ (data[12] < 5.5 ) ? /*  0 */ (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49])) ? /*  0 */ 0.0F
                                                                                                         :  /*  1 */ 1.0F
                                                           :  /*  1 */ 1.0F
                                                :  /*  1 */ 0.0F
                                 :  /*  1 */ 0.0F
              :  /*  1 */ 1.0F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
/* 0: BS 7 */
new byte[] {(byte)-123, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)13};

  public static final byte[] GRPSPLIT1 =
/* 1: BS 4 */
new byte[] {(byte)1, (byte)0, (byte)0, (byte)0};

  public static final byte[] GRPSPLIT2 =
/* 2: BS 4 */
new byte[] {(byte)0, (byte)0, (byte)-128, (byte)0};
}
