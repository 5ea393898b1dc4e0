/*
 * Scores a row with one fixed tree and returns 0, 0.16666667 or 1. Membership of data[47] in the
 * first set returns 1. Otherwise data[31] and a second test on data[47] must both pass before a
 * chain of numeric splits decides.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_67_class_17 {
  static final double score0(double [] data) {
    // The same column, data[47], is tested against two different sets, and the inner test only
    // runs after the outer one fails. Example: passing both gates with data[29]=0.01, data[13]=1
    // gives 1. With data[13]=0, data[1]=500, data[28]=0.1, data[52]=0 and data[42]=99.5, it gives
    // 0.16666667.
    double pred = (float)(
           (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) 
              ? (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])) 
                  ? 0.0f 
                  : (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) 
                      ? 0.0f 
                      : (data[29] < 0.01562500186264515 
                          ? (data[13] < 0.5 
                              ? (data[1] < 886.5 
                                  ? (data[28] < 0.27500003576278687 
                                      ? (data[52] < 0.5 
                                          ? (data[42] < 99.07894897460938 
                                              ? 0.0f 
                                              : 0.16666667f) 
                                          : 0.0f) 
                                      : 0.0f) 
                                  : 0.0f) 
                              : 1.0f) 
                          : 0.0f))) 
              : 1.0f)
           );
    return pred;
  }
  /**
   * All three bitsets use offset 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { (byte)54, (byte)72, (byte)4, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT2 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
}
