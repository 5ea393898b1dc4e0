/*
 * Evaluates one decision tree over a feature row and returns 0.0 or 1.0. Its set tests use six
 * bitsets, each applied to the truncated value of one column. GRPSPLIT0 is used at the root with
 * an offset of 28, and GRPSPLIT1 to GRPSPLIT5 are used deeper down with no offset. data[31] is
 * looked up twice, first in GRPSPLIT0 and then, deep in the tree, in GRPSPLIT5, so the two arrays
 * answer different questions about the same column.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_23_class_15 {
  static final double score0(double[] data) {
    double pred;
     // A hit in the root set returns 1.0. A miss goes on to data[12], where values below 1.5 give
     // 0.0, and data[28] >= 0.1016 also gives 0.0. data[12] is then tested against 2.5. From 1.5
     // up to 2.5, the long chain of set tests runs. From 2.5 upward, data[18] decides, and values
     // of 0.00379 or more give 1.0. Example: data[31] not in the root set, data[12]=3,
     // data[28]=0.05, data[73]=0 and data[18]=0.01 give 1.0. Columns up to data[87] are read, so
     // data needs 88 entries for no path to throw.
     pred = (!GenModel.bitSetContains(GRPSPLIT0, 28, (int) data[31])) ? /*  0 */ (data[12] < 1.5 ) ? /*  0 */ 0.0F
                                     :  /*  1 */ (data[28] < 0.1015625149011612) ? /*  0 */ (data[73] < 0.5 ) ? /*  0 */ (data[12] < 2.5 ) ? /*  0 */ (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])) ? /*  0 */ 0.0F
                                                                                                                                                          :  /*  1 */ (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[35])) ? /*  0 */ 0.0F
                                                                                                                                                                                                                                   :  /*  1 */ (data[87] < 0.5 ) ? /*  0 */ (data[58] < 0.5 ) ? /*  0 */ (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[49])) ? /*  0 */ (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[48])) ? /*  0 */ (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31])) ? /*  0 */ 0.0F
                                                                                                                                                                                                                                                                                                                                                                                  :  /*  1 */ (data[71] < 0.5 ) ? /*  0 */ 1.0F
                                                                                                                                                                                                                                                                                                                                                                                  :  /*  1 */ (data[8] < 7.5 ) ? /*  0 */ (data[4] < 990.5 ) ? /*  0 */ 1.0F
                                                                                                                                                                                                                                                                                                                                                                                                                                     :  /*  1 */ (data[5] < 12.796000480651855) ? /*  0 */ 0.0F
                                                                                                                                                                                                                                                                                                                                                                                                                                     :  /*  1 */ 1.0F
                                                                                                                                                                                                                                                                                                                                                                                                   :  /*  1 */ 1.0F
                                                                                                                                                                                                                                                                                                                                 :  /*  1 */ 1.0F
                                                                                                                                                                                                                                                                                  :  /*  1 */ 1.0F
                                                                                                                                                                                                                                                   :  /*  1 */ 0.0F
                                                                                                                                                                                                                                   :  /*  1 */ 0.0F
                                                                             :  /*  1 */ (data[18] < 0.003791964612901211) ? /*  0 */ (data[25] < 0.05000000447034836) ? /*  0 */ 0.0F
                                                                                                                                                                     :  /*  1 */ (data[71] < 0.5 ) ? /*  0 */ 0.0F
                                                                                                                                                                                                     :  /*  1 */ 1.0F
                                                                                                     :  /*  1 */ 1.0F
                                                            :  /*  1 */ 1.0F
              :  /*  1 */ 0.0F
              :  /*  1 */ 1.0F;
    return pred;
  }

  /**
   * This array is three bytes long where the others here have four, and it is read with the offset
   * of 28 passed at the root test.
   */
  public static final byte[] GRPSPLIT0 =
/* 0: BS 3 */
new byte[] {(byte)1, (byte)0, (byte)32};

  public static final byte[] GRPSPLIT1 =
/* 1: BS 4 */
new byte[] {(byte)1, (byte)0, (byte)0, (byte)1};

  public static final byte[] GRPSPLIT2 =
/* 2: BS 4 */
new byte[] {(byte)1, (byte)0, (byte)0, (byte)0};

  /**
   * Tested against data[49], the same column as GRPSPLIT1. A path must be in GRPSPLIT1 and outside
   * GRPSPLIT3 to reach the GRPSPLIT4 test.
   */
  public static final byte[] GRPSPLIT3 =
/* 3: BS 4 */
new byte[] {(byte)0, (byte)0, (byte)64, (byte)0};

  public static final byte[] GRPSPLIT4 =
/* 4: BS 4 */
new byte[] {(byte)0, (byte)-128, (byte)0, (byte)0};

  /**
   * Looked up against data[31], the same column as GRPSPLIT0, but with no offset.
   */
  public static final byte[] GRPSPLIT5 =
/* 5: BS 4 */
new byte[] {(byte)1, (byte)0, (byte)0, (byte)0};
}
