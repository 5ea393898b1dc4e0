/*
 * Scores one feature row with a fixed tree and returns 0, 0.6666667 or 1. Membership of data[47]
 * in the first set returns 1 at once. Otherwise data[22] splits the row between two subtrees. The
 * first subtree tests data[47] again with another set, then binary column 57, data[2], data[48],
 * data[0], an exact test on data[12], and data[31]. The second subtree uses data[22] again,
 * data[6], data[1] and data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_67_class_2 {
  static final double score0(double [] data) {
    // data[22] is tested against two thresholds, and the second test only runs for values at or
    // above 6.180776108521968e-05. Example: data[22]=0.0005 gives 1 at once. data[22]=0.01 with
    // data[6]=5 and data[1]=500 also gives 1.
    double pred = (float)(
           (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) 
              ? (data[22] < 6.180776108521968e-05 
                  ? (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) 
                      ? (data[57] < 0.5 
                          ? (data[2] < 2232.0 
                              ? (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])) 
                                  ? (data[0] < 67801.5 
                                      ? 0.0f 
                                      : (data[12] != 2.0 
                                          ? (!(GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])) 
                                              ? 0.0f 
                                              : 1.0f) 
                                          : 0.0f)) 
                                  : 1.0f) 
                              : (data[41] < 96.0 ? 0.0f : 1.0f)) 
                          : 1.0f) 
                      : 0.6666667f) 
                  : (data[22] < 0.0011721745831891894 
                      ? 1.0f 
                      : (data[6] < 9.5 
                          ? (data[1] < 443.5 
                              ? (!(GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[48])) 
                                  ? 0.0f 
                                  : (data[12] < 5.0 ? 1.0f : 0.0f)) 
                              : 1.0f) 
                          : 0.0f))) 
              : 1.0f)
           );
    return pred;
  }
  /**
   * Five bitsets are each read with offset 0, and two of them are applied to data[47].
   */
  public static final byte[] GRPSPLIT0 = new byte[] { (byte)0, (byte)0, (byte)64, (byte)-128};
  public static final byte[] GRPSPLIT1 = new byte[] { (byte)0, (byte)0, (byte)0, (byte)4};
  public static final byte[] GRPSPLIT2 = new byte[] { (byte)0, (byte)64, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT3 = new byte[] { (byte)1, (byte)0, (byte)16, (byte)0};
  public static final byte[] GRPSPLIT4 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
}
