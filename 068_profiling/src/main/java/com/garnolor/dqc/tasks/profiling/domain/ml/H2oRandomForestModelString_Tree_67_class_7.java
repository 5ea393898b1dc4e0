/*
 * Scores a row with one fixed tree and returns 0, 0.34375 or 1. Membership of data[47] in the
 * one-byte first set, read from offset 32, returns 1. Otherwise set tests on data[31] and data[47]
 * gate a numeric chain on data[68], data[42], data[1], data[7] and data[71].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_67_class_7 {
  static final double score0(double [] data) {
    // data[1] is tested twice. The 462.0 test only sees values below 886.5, while data[1] of 886.5
    // or more takes the data[7] branch. Example: data[1]=1000 and data[7]=2.0 give 0.34375.
    // data[1]=500, data[7]=2.0 and data[71]=1 give 1.
    double pred = (float)(
           (!(GenModel.bitSetContains(GRPSPLIT0, 32, (int) data[47])) 
              ? (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])) 
                  ? 0.0f 
                  : (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) 
                      ? 0.0f 
                      : (data[68] < 0.5 
                          ? (data[42] < 92.32456970214844 
                              ? (data[1] < 886.5 
                                  ? (data[7] < 1.870288372039795 
                                      ? 0.0f 
                                      : (data[71] < 0.5 
                                          ? 0.0f 
                                          : (data[1] < 462.0 
                                              ? 0.0f 
                                              : 1.0f))) 
                                  : (data[7] < 1.7366963624954224 
                                      ? 0.0f 
                                      : 0.34375f)) 
                              : 0.0f) 
                          : 1.0f))) 
              : 1.0f)
           );
    return pred;
  }
  /**
   * A one-byte table spans the eight category indices 32 to 39.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { (byte)1};
  public static final byte[] GRPSPLIT1 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT2 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
}
