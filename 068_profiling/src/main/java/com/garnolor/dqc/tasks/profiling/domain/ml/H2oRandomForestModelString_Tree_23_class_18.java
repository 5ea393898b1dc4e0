/*
 * Evaluates one decision tree over a feature row and returns 0.0, 0.05263158 or 1.0. A truncated
 * data[31] found in GRPSPLIT0 returns 1.0. Otherwise, data[16] < 0.01367 leads into tests on
 * data[4], data[1], data[80] and two lookups of data[48], in GRPSPLIT1 and GRPSPLIT2. The other
 * side tests data[29], data[5], data[43] and data[30].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_23_class_18 {
  static final double score0(double[] data) {
    double pred;
     // data[10] != 2.0 sends only the exact value 2.0 to the 0.05263158 leaf. Example:
     // data[16]=0.005, data[4]=1000, data[1]=500, data[80]=0, data[39]=50 and data[10]=2 give
     // 0.05263158, while any other data[10], NaN included, gives 0.0. data[4] >= 101640.5 skips
     // those tests and returns 1.0 only for data[1] >= 5537. Columns up to data[80] are read, so
     // data needs 81 entries for the deepest path.
     pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ? /*  0 */ (data[16] < 0.01367187686264515) ? /*  0 */ (data[4] < 101640.5 ) ? /*  0 */ (data[1] < 443.5 ) ? /*  0 */ (data[27] < 0.9843751192092896) ? /*  0 */ 0.0F
                                                                                                                  :  /*  1 */ (data[7] < 1.4194153547286987) ? /*  0 */ (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) ? /*  0 */ 0.0F
                                                                                            :  /*  1 */ 1.0F
                                                                                   :  /*  1 */ 0.0F
                                                :  /*  1 */ (data[80] < 0.5 ) ? /*  0 */ (data[39] < 129.5 ) ? /*  0 */ (data[10] != 2.0 ) ? /*  0 */ 0.0F
                                                                                                          :  /*  1 */ 0.05263158F
                                                                        :  /*  1 */ (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])) ? /*  0 */ 0.0F
                                                                                                                         :  /*  1 */ (data[26] < 0.5000000596046448) ? /*  0 */ (data[1] < 1482.5 ) ? /*  0 */ (data[10] < 0.5 ) ? /*  0 */ 1.0F
                                                                                                                                                 :  /*  1 */ 0.0F
                                                                                                                                                 :  /*  1 */ 0.0F
                                                                                    :  /*  1 */ 0.0F
                                                       :  /*  1 */ 1.0F
                                                     :  /*  1 */ (data[1] < 5537.0 ) ? /*  0 */ 0.0F
                                                                                  :  /*  1 */ 1.0F
                               :  /*  1 */ (data[29] < 0.003906250465661287) ? /*  0 */ (data[5] < 8.113272666931152) ? /*  0 */ (data[16] < 0.1061401441693306) ? /*  0 */ 1.0F
                                                                     :  /*  1 */ (data[43] < 99.10714721679688) ? /*  0 */ 0.0F
                                                                                         :  /*  1 */ 1.0F
                                                  :  /*  1 */ 0.0F
                                                    :  /*  1 */ (data[30] < 0.7617188692092896) ? /*  0 */ 0.0F
                                                                                 :  /*  1 */ 1.0F
              :  /*  1 */ 1.0F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
/* 0: BS 4 */
new byte[] {(byte)0, (byte)16, (byte)0, (byte)0};

  public static final byte[] GRPSPLIT1 =
/* 1: BS 4 */
new byte[] {(byte)8, (byte)0, (byte)0, (byte)0};

  public static final byte[] GRPSPLIT2 =
/* 2: BS 4 */
new byte[] {(byte)1, (byte)0, (byte)0, (byte)0};
}
