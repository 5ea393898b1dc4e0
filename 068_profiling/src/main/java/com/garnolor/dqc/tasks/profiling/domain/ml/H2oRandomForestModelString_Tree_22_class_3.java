/*
 * Evaluates one decision tree over a feature row and returns a leaf value of 0.0, 0.4 or 1.0.
 * data[95] >= 0.5, or a NaN there, returns 1.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_22_class_3 {
  static final double score0(double[] data) {
    double pred;
     // data[95] is read first on every call, so data must always hold at least 96 entries.
     // Example: data[95]=0, data[31] in the set, data[5]=30, data[12]=3, data[28]=0.6 and
     // data[23]=0.2 end at the 0.4 leaf.
     pred = (data[95] < 0.5) ? /*  0 */ (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ? /*  0 */ 0.0F
                           :  /*  1 */ (data[5] < 25.896455764770508) ? /*  0 */ (data[1] < 665.5 ) ? /*  0 */ (data[5] < 18.77344322204590) ? /*  0 */ 0.0F
                                                                                                   :  /*  1 */ (data[39] < 65.5 ) ? /*  0 */ (data[37] < 506.5 ) ? /*  0 */ 0.0F
                                                                                                                           :  /*  1 */ 1.0F
                                                                                   :  /*  1 */ 0.0F
                                                :  /*  1 */ 0.0F
                           :  /*  1 */ (data[12] < 2.0 ) ? /*  0 */ 0.0F
                                                 :  /*  1 */ (data[28] < 0.4921875596046448) ? /*  0 */ 0.0F
                                                                              :  /*  1 */ (data[23] < 0.3593750298023224) ? /*  0 */ 0.4F
                                                                                                           :  /*  1 */ (data[9] < 140.5 ) ? /*  0 */ 1.0F
                                                                                                                           :  /*  1 */ 0.0F
              :  /*  1 */ 1.0F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
/* 0: BS 4 */
new byte[] {(byte)1, (byte)0, (byte)0, (byte)0};
}
