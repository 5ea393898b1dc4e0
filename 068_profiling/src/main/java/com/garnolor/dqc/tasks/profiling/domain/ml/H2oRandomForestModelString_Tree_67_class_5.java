/*
 * Scores a row with one fixed tree and returns 0, 0.04761905, 0.71428573 or 1. Membership of
 * data[47] in the first set returns 0.71428573 at once. Otherwise data[31] must be in its set and
 * data[8] at least 9.5. Then binary columns 62, 55, 50 and 63, plus data[9] and data[29], pick the
 * leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_67_class_5 {
  static final double score0(double [] data) {
    // Example: data[8]=12, data[62]=0, data[9]=10, data[55]=0, data[50]=0, data[63]=0 and
    // data[29]=0.1 give 0.04761905. Setting data[63]=1 gives 1 instead.
    double pred = (float)(
           (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) 
              ? (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])) 
                  ? 0.0f 
                  : (data[8] < 9.5 
                      ? 0.0f 
                      : (data[62] < 0.5 
                          ? (data[9] < 22.5 
                              ? (data[55] < 0.5 
                                  ? (data[50] < 0.5 
                                      ? (data[63] < 0.5 
                                          ? (data[29] < 0.20000001788139343 
                                              ? 0.04761905f 
                                              : 0.0f) 
                                          : 1.0f) 
                                      : 0.0f) 
                                  : 0.0f) 
                              : 0.0f) 
                          : 1.0f))) 
              : 0.71428573f)
           );
    return pred;
  }
  /**
   * Both bitsets are read with offset 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { (byte)0, (byte)4, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
}
