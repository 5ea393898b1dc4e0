/*
 * Scores a row with one fixed tree that returns 1 when data[47] is in the first set or when
 * data[14] is at least 0.3212890923023224. Otherwise a second set test on data[47] and thresholds
 * on columns 37, 41, 39, 43 and 11 decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_67_class_22 {
  static final double score0(double [] data) {
    // The root lookup subtracts offset 35, so its one-byte table spans categories 35 to 42.
    // Example: data[47] outside both ranges and data[14]=0.1 give 0. With data[47] in the second
    // set, data[37]=9000 gives 1.
    double pred = (float)(
           (!(GenModel.bitSetContains(GRPSPLIT0, 35, (int) data[47])) 
              ? (data[14] < 0.3212890923023224 
                  ? (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) 
                      ? 0.0f 
                      : (data[37] < 8623.0 
                          ? (data[41] < 17.5 
                              ? (data[39] < 33.5 
                                  ? 0.0f 
                                  : (data[43] < 92.85714721679688 
                                      ? (data[11] < 150.0 ? 0.0f : 1.0f) 
                                      : 0.0f)) 
                              : 0.0f) 
                          : 1.0f)) 
                  : 1.0f) 
              : 1.0f)
           );
    return pred;
  }
  /**
   * A one-byte table covers only eight category indices above its offset.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { (byte)7};
  public static final byte[] GRPSPLIT1 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
}
