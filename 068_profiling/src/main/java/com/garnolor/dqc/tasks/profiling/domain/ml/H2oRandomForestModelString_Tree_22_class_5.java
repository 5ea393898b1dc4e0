/*
 * Evaluates one decision tree over a feature row and returns 0.0 or 1.0. data[61] >= 0.5, or a NaN
 * there, returns 1.0 before any other column is read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_22_class_5 {
  static final double score0(double[] data) {
    double pred;
     // Inside the deep branch, data[16] is tested three times, which splits it into bands. Below
     // 0.001309 gives 0.0. From there up to 0.006545 gives 1.0 when data[55] < 0.5. From 0.006545
     // up to 0.02409 gives 1.0, and anything higher gives 0.0. Example: data[61]=0, data[31] in
     // GRPSPLIT0, data[63]=0, data[30]=1.0, data[28]=0.01, data[48] not in GRPSPLIT1, data[12]=1
     // and data[16]=0.01 reach 1.0.
     pred = (data[61] < 0.5) ? /*  0 */ (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ? /*  0 */ 0.0F
                           :  /*  1 */ (data[63] < 0.5 ) ? /*  0 */ (data[30] < 0.9921876192092896) ? /*  0 */ 0.0F
                                                                          :  /*  1 */ (data[28] < 0.0390625037252903) ? /*  0 */ (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) ? /*  0 */ (data[12] < 1.5 ) ? /*  0 */ (data[16] < 0.006545065436512232) ? /*  0 */ (data[55] < 0.5 ) ? /*  0 */ (data[16] < 0.001309012994170189) ? /*  0 */ 0.0F
                                                                                                                                                                                                                                                              :  /*  1 */ 1.0F
                                                                                                                                                                                                                          :  /*  1 */ 0.0F
                                                                                                                                                                                 :  /*  1 */ (data[16] < 0.02408967912197113) ? /*  0 */ 1.0F
                                                                                                                                                                                                                         :  /*  1 */ 0.0F
                                                                                                                                                 :  /*  1 */ 0.0F
                                                                                                                                                  :  /*  1 */ 1.0F
                                                          :  /*  1 */ 0.0F
                           :  /*  1 */ 1.0F
              :  /*  1 */ 1.0F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
/* 0: BS 4 */
new byte[] {(byte)1, (byte)0, (byte)0, (byte)0};

  public static final byte[] GRPSPLIT1 =
/* 1: BS 4 */
new byte[] {(byte)16, (byte)0, (byte)0, (byte)0};
}
