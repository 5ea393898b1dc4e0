/*
 * Scores one row of numeric features with one fixed decision tree and returns a leaf value of 0 or
 * 1. Category tests look up the truncated column value in the byte bitsets below through
 * GenModel.bitSetContains. Numeric tests compare a column with a threshold, and the nested
 * conditional picks one leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_67_class_0 {
  static final double score0(double [] data) {
    // Any comparison with NaN is false, so a NaN column takes the right-hand branch at every <
    // test. A NaN cast to int becomes 0 before the set lookup. Example: if data[47] is outside the
    // first set and inside the second, data[29]=0.3 and data[27]=0.5 give 0.
    double pred = (float)(
           (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) 
              ? (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])) 
                  ? 0.0f 
                  : (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) 
                      ? 0.0f 
                      : (data[29] < 0.5585938096046448 
                          ? (data[27] < 0.9843751192092896 
                              ? 0.0f 
                              : (data[2] < 446.5 
                                  ? (data[18] < 0.265500009059906 
                                      ? (data[12] < 6.0 
                                          ? 0.0f 
                                          : (data[6] < 48.5 
                                              ? (data[8] < 15.5 ? 0.0f : 1.0f) 
                                              : 0.0f)) 
                                      : 1.0f) 
                                  : (data[7] < 3.2062087059020996 ? 0.0f : 1.0f))) 
                          : 0.0f))) 
              : 1.0f));
    return pred;
  }
  /**
   * These bitsets are used with offset 0. Arrays stay mutable despite final, so writing into them
   * changes every later score.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { (byte)0, (byte)33, (byte)0, (byte)58};
  public static final byte[] GRPSPLIT1 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT2 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
}
