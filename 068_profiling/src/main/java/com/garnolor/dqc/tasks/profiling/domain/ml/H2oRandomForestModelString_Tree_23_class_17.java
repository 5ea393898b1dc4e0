/*
 * Evaluates one decision tree over a feature row and returns 0.0 or 1.0. A truncated data[31]
 * missing from GRPSPLIT0, or data[12] >= 1.5 (NaN included), returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_23_class_17 {
  static final double score0(double[] data) {
    double pred;
     // With data[1] < 665.5, the path runs through data[13], data[39], data[77], data[2], data[24]
     // and data[23], and data[2] is tested twice. Under data[77] < 0.5, 1.0 needs data[2] in [87,
     // 123.5) with data[23] < 0.15. Example: data[13]=0, data[39]=10, data[77]=0, data[2]=100,
     // data[24]=0.2 and data[23]=0.1 give 1.0, while data[2]=50 gives 0.0. data[1] >= 665.5 moves
     // on to data[6], data[63] and a GRPSPLIT1 lookup of data[47].
     pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ? /*  0 */ 0.0F
                           :  /*  1 */ (data[12] < 1.5 ) ? /*  0 */ (data[1] < 665.5 ) ? /*  0 */ (data[13] < 0.5 ) ? /*  0 */ (data[39] < 17.5 ) ? /*  0 */ (data[77] < 0.5 ) ? /*  0 */ (data[2] < 123.5 ) ? /*  0 */ (data[24] < 0.5000000596046448) ? /*  0 */ (data[2] < 87.0 ) ? /*  0 */ 0.0F
                                                                                                                                                                                                             :  /*  1 */ (data[23] < 0.15000002086162567) ? /*  0 */ 1.0F
                                                                                                                                                                                                             :  /*  1 */ 0.0F
                                                                                                                                                                             :  /*  1 */ 0.0F
                                                                            :  /*  1 */ 0.0F
                                                          :  /*  1 */ 1.0F
                                       :  /*  1 */ 0.0F
                                                       :  /*  1 */ 1.0F
                                                        :  /*  1 */ (data[6] < 17.5 ) ? /*  0 */ (data[63] < 0.5 ) ? /*  0 */ (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? /*  0 */ 0.0F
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
new byte[] {(byte)38, (byte)64, (byte)6, (byte)0};
}
