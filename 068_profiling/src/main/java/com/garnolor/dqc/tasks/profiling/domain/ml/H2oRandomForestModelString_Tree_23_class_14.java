/*
 * Evaluates one decision tree over a feature row and returns 0.0, 0.1 or 1.0. The root looks up
 * the truncated data[31] in GRPSPLIT0 and returns 1.0 on a hit. Otherwise data[12] < 1.5 picks
 * between two branches. The first is a deep branch on data[28], data[39], a GRPSPLIT1 lookup of
 * data[48] and columns 71 to 75. The second tests data[29], data[7], data[11], data[72], data[28]
 * and data[2].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_23_class_14 {
  static final double score0(double[] data) {
    double pred;
     // Columns up to data[75] are read, so data needs 76 entries for the deepest path. data[8] !=
     // 3.0 lets only the exact value 3.0 go on to the data[27] test, after which data[4] has a
     // narrow 1.0 band of [918, 935.5). Example: data[12]=1, data[28]=0.01, data[39]=30, data[48]
     // not in GRPSPLIT1, data[75]=0, data[71]=0, data[8]=3, data[27]=0.2, data[72]=0 and
     // data[4]=920 give 1.0, while data[4]=900 or 940 gives 0.0. In the data[12] >= 1.5 half, the
     // only nonzero leaf is 0.1.
     pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ? /*  0 */ (data[12] < 1.5 ) ? /*  0 */ (data[28] < 0.01757812686264515) ? /*  0 */ (data[39] < 25.5 ) ? /*  0 */ 0.0F
                                                                                 :  /*  1 */ (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) ? /*  0 */ (data[75] < 0.5 ) ? /*  0 */ (data[71] < 0.5 ) ? /*  0 */ (data[8] != 3.0 ) ? /*  0 */ 0.0F
                                                                                                                                                                                                      :  /*  1 */ (data[27] < 0.5000000596046448) ? /*  0 */ (data[72] < 0.5 ) ? /*  0 */ (data[4] < 935.5 ) ? /*  0 */ (data[4] < 918.0 ) ? /*  0 */ 0.0F
                                                                                                                                                                                                                                                                                                                        :  /*  1 */ 1.0F
                                                                                                                                                                                                                                                                                    :  /*  1 */ 0.0F
                                                                                                                                                                                                                     :  /*  1 */ 1.0F
                                                                                                                                                                                                      :  /*  1 */ 0.0F
                                                                                                                                                                                       :  /*  1 */ (data[73] < 0.5 ) ? /*  0 */ 1.0F
                                                                                                                                                                                                                          :  /*  1 */ 0.0F
                                                                                                                                                                       :  /*  1 */ 0.0F
                                                                                            :  /*  1 */ 1.0F
                                                                                 :  /*  1 */ 0.0F
                                  :  /*  1 */ (data[29] < 0.9960938692092896) ? /*  0 */ 0.0F
                                                                                 :  /*  1 */ (data[7] < 1.9412592649459839) ? /*  0 */ 0.0F
                                                                                                                 :  /*  1 */ (data[11] < 15.5 ) ? /*  0 */ (data[72] < 0.5 ) ? /*  0 */ (data[28] < 0.012269112281501293) ? /*  0 */ (data[2] < 714.5 ) ? /*  0 */ 0.0F
                                                                                                                                                                                                                                                                                             :  /*  1 */ 0.1F
                                                                                                                                                                                                             :  /*  1 */ 0.0F
                                                                                                                                                                                          :  /*  1 */ 0.0F
                                                                                                                                                             :  /*  1 */ 0.0F
              :  /*  1 */ 1.0F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
/* 0: BS 4 */
new byte[] {(byte)0, (byte)0, (byte)32, (byte)0};

  public static final byte[] GRPSPLIT1 =
/* 1: BS 4 */
new byte[] {(byte)0, (byte)0, (byte)0, (byte)1};
}
