/*
 * Scores one feature row with a deeper fixed tree and returns 0, 0.2, 0.8333333 or 1. The first
 * set test on data[47] splits the tree into two subtrees. The left subtree gates on data[31], then
 * tests data[37] against 40.5 and 973.5, and uses data[9] and binary columns. The right subtree
 * uses data[40], data[20], data[9] and a set test on data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_67_class_14 {
  static final double score0(double [] data) {
    // data[37] is tested three times on one path, so the thresholds nest. The 33.5 test only ever
    // sees values below 40.5. Example on the right subtree: data[40]=100, data[20]=0.1 and
    // data[9]=15 give 0.8333333 without any further set lookup.
    double pred = (float)(
           (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) 
              ? (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])) 
                  ? 0.0f 
                  : (data[37] < 40.5 
                      ? (data[60] < 0.5 
                          ? (data[38] < 2.5 
                              ? 0.0f 
                              : (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49])) 
                                  ? 0.0f 
                                  : (data[37] < 33.5 ? 0.0f : 1.0f))) 
                          : 0.0f) 
                      : (data[9] < 11.5 
                          ? (data[27] < 0.4296875596046448 
                              ? (data[76] < 0.5 
                                  ? (data[41] < 39.0 ? 0.2f : 0.0f) 
                                  : 1.0f) 
                              : 0.0f) 
                          : (data[71] < 0.5 
                              ? 0.0f 
                              : (data[37] < 973.5 
                                  ? 0.0f 
                                  : (data[22] < 0.0018333334010094404 
                                      ? (data[28] < 0.5000000596046448 ? 1.0f : 0.0f) 
                                      : 0.0f)))))) 
              : (data[40] < 1729.5 
                  ? (data[20] < 0.4726563096046448 
                      ? (data[9] < 11.5 
                          ? (!(GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[48])) 
                              ? 0.0f 
                              : 1.0f) 
                          : 0.8333333f) 
                      : 0.0f) 
                  : 0.0f))
           );
    return pred;
  }
  /**
   * Each of these four bitsets is looked up with offset 0 against a different truncated column
   * value.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { (byte)0, (byte)0, (byte)32, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT2 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT3 = new byte[] { (byte)0, (byte)0, (byte)0, (byte)1};
}
