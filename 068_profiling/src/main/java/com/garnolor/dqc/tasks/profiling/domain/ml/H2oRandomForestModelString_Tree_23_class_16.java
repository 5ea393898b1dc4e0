/*
 * Evaluates one decision tree over a feature row and returns 0.0, 0.25 or 1.0. The root looks up
 * the truncated data[35], not data[31], in GRPSPLIT0 and returns 1.0 on a hit.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_23_class_16 {
  static final double score0(double[] data) {
    double pred;
     // With data[55] < 0.5, a truncated data[33] found in GRPSPLIT1 gives 1.0. A miss leads to
     // tests on data[1], data[30], data[8], a GRPSPLIT2 lookup of data[47], then data[52], data[7]
     // and data[2]. Example: data[1]=200, data[30]=0.95, data[8]=10, data[47] in GRPSPLIT2,
     // data[52]=0, data[7]=2 and data[2]=500 reach the 0.25 leaf. With data[55] >= 0.5, the result
     // is 0.0 only for data[39] < 7.5 together with data[4] >= 4273.5.
     pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])) ? /*  0 */ (data[55] < 0.5 ) ? /*  0 */ (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[33])) ? /*  0 */ (data[1] < 665.5 ) ? /*  0 */ (data[30] < 0.9453126192092896) ? /*  0 */ 0.0F
                                                                  :  /*  1 */ (data[8] < 15.5 ) ? /*  0 */ (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ? /*  0 */ 0.0F
                                                                                                                                         :  /*  1 */ (data[52] < 0.5 ) ? /*  0 */ (data[7] < 2.4385030269622803) ? /*  0 */ (data[2] < 449.0 ) ? /*  0 */ (data[1] < 100.5 ) ? /*  0 */ 0.0F
                                                                                                                                                                                                                                                                                      :  /*  1 */ 1.0F
                                                                                                                                                :  /*  1 */ 0.25F
                                                                                                                                 :  /*  1 */ 0.0F
                                                                       :  /*  1 */ 0.0F
                                                  :  /*  1 */ 0.0F
                                                                                                                      :  /*  1 */ 0.0F
                                                                                                                    :  /*  1 */ 1.0F
                                                            :  /*  1 */ (data[39] < 7.5 ) ? /*  0 */ (data[4] < 4273.5 ) ? /*  0 */ 1.0F
                                                                                        :  /*  1 */ 0.0F
                                                                         :  /*  1 */ 1.0F
              :  /*  1 */ 1.0F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
/* 0: BS 4 */
new byte[] {(byte)-66, (byte)13, (byte)0, (byte)0};

  public static final byte[] GRPSPLIT1 =
/* 1: BS 4 */
new byte[] {(byte)0, (byte)4, (byte)0, (byte)0};

  public static final byte[] GRPSPLIT2 =
/* 2: BS 4 */
new byte[] {(byte)-127, (byte)0, (byte)0, (byte)0};
}
