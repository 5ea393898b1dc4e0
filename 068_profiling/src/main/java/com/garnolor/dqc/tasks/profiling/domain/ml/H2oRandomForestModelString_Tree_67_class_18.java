/*
 * Scores a row with one fixed tree split first on set membership of data[47]. The left subtree
 * splits on binary columns 82 and 87 and numeric columns 16, 41, 7, 2 and 1. The right subtree
 * returns 1 unless data[87] and data[37] lead to a set test on data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_67_class_18 {
  static final double score0(double [] data) {
    // data[41] is tested twice, so the 49.5 test only sees values of at least 33.5. Example:
    // data[47] outside the set, data[82]=0, data[16]=0.05, data[41]=40 and data[7]=0.3 give 1.
    double pred = (float)(
           (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) 
              ? (data[82] < 0.5 
                  ? (data[16] < 0.0976562649011612 
                      ? (data[41] < 33.5 
                          ? 0.0f 
                          : (data[41] < 49.5 
                              ? (data[7] < 0.5009701251983643 ? 1.0f : 0.0f) 
                              : 0.0f)) 
                      : (data[2] < 2846.0 ? 0.0f : 1.0f)) 
                  : (data[87] < 0.5 
                      ? (data[1] < 444.0 ? 0.0f : 1.0f) 
                      : 1.0f)) 
              : (data[87] < 0.5 
                  ? (data[37] < 118.5 
                      ? (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])) 
                          ? 0.0f 
                          : 1.0f) 
                      : 1.0f) 
                  : 1.0f))
           );
    return pred;
  }
  /**
   * Both bitsets are read with offset 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { (byte)0, (byte)18, (byte)2, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[] { (byte)64, (byte)0, (byte)0, (byte)0};
}
