/*
 * Walks one fixed decision tree over a feature row and returns 0, 0.6666667 or 1. Two bitsets gate
 * membership of categorical columns 47 and 44, and numeric thresholds on about a dozen other
 * columns choose the rest of the path.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_67_class_1 {
  static final double score0(double [] data) {
    // A row outside the first set, or with data[26] at or above 0.0634765699505806, scores 0 at
    // once. Example: data[26]=0.01 with data[44] in its set and data[37]=6000 reaches the data[52]
    // test, and data[52]=1 gives 1.
    double pred = (float)(
           (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) 
              ? 0.0f 
              : (data[26] < 0.0634765699505806 
                  ? (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44])) 
                      ? 0.0f 
                      : (data[37] < 4916.5 
                          ? (data[27] < 0.9843751192092896 
                              ? 0.0f 
                              : (data[43] < 99.55358123779297 
                                  ? (data[1] < 737.5 
                                      ? (data[28] < 0.42500004172325134 
                                          ? (data[83] < 0.5 
                                              ? (data[52] < 0.5 
                                                  ? (data[10] < 0.5 
                                                      ? 0.0f 
                                                      : (data[4] < 99.5 ? 1.0f : 0.0f)) 
                                                  : 1.0f) 
                                              : 0.0f) 
                                          : 0.0f) 
                                      : 0.0f) 
                                  : (data[8] < 7.0 ? 0.0f : 0.6666667f))) 
                          : (data[52] < 0.5 ? 0.0f : 1.0f))) 
                  : 0.0f))
           );
    return pred;
  }
  /**
   * Bits are tested with offset 0, so the truncated column value is the bit index.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { (byte)1, (byte)0, (byte)2, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
}
