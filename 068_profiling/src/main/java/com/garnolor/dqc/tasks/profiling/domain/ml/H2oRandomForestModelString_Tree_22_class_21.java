/*
 * Walks one decision tree over a numeric feature row and returns the value of the leaf it reaches,
 * always between 0.0 and 1.0. Numeric nodes compare a column against a threshold. Set nodes cast a
 * column to int, which truncates toward zero, and look it up in one of three bitsets held in
 * static fields. score0 reads these bitsets on each call.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_22_class_21 {
  static final double score0(double[] data) {
    double pred;
     // Only the columns on the path taken are read, so data needs at least 76 entries for no
     // branch to throw. Example: data[37]=200 fails the first test, data[0]=1000 passes the next,
     // and data[71]=1 leads to 0.09090909. A NaN fails every < test, so it always takes the
     // right-hand branch.
     pred = (data[37] < 98.5) ? /*  0 */ (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32])) ? /*  0 */ 0.0F
                           :  /*  1 */ (data[29] < 0.3398438096046448) ? /*  0 */ 0.0F
                           :  /*  1 */ (data[75] < 0.5 ) ? /*  0 */ (data[58] < 0.5 ) ? /*  0 */ (data[11] < 2.5 ) ? /*  0 */ (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])) ? /*  0 */ 0.0F
                                                          :  /*  1 */ 1.0F
                                                          :  /*  1 */ (data[28] < 0.17500002682209015 ) ? /*  0 */ (data[74] < 0.5 ) ? /*  0 */ (data[73] < 0.5 ) ? /*  0 */ (data[37] < 50.0 ) ? /*  0 */ 0.0F
                                                                                                            :  /*  1 */ (data[41] < 23.5 ) ? /*  0 */ 0.0F
                                                                                                            :  /*  1 */ (data[38] < 2.5 ) ? /*  0 */ 0.0F
                                                                                                            :  /*  1 */ 1.0F
                                                                                 :  /*  1 */ 1.0F
                                                          :  /*  1 */ 1.0F
                           :  /*  1 */ 0.0F
                           :  /*  1 */ 0.0F
                           :  /*  1 */ 1.0F
              :  /*  1 */ (data[0] < 3776.0 ) ? /*  0 */ (data[71] < 0.5 ) ? /*  0 */ 0.0F
                                                           :  /*  1 */ 0.09090909F
                           :  /*  1 */ (data[28] < 0.003906250465661287) ? /*  0 */ (data[75] < 0.5 ) ? /*  0 */ (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49])) ? /*  0 */ 0.0F
                                                                                                         :  /*  1 */ 1.0F
                                                       :  /*  1 */ 1.0F
                           :  /*  1 */ 0.0F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
/* 0: BS 4 */
new byte[] {(byte)1, (byte)64, (byte)0, (byte)0};

  public static final byte[] GRPSPLIT1 =
/* 1: BS 4 */
new byte[] {(byte)0, (byte)64, (byte)0, (byte)0};

  public static final byte[] GRPSPLIT2 =
/* 2: BS 4 */
new byte[] {(byte)0, (byte)0, (byte)16, (byte)0};
}
