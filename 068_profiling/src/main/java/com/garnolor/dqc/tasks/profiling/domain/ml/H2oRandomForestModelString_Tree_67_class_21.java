/*
 * Scores a row with one fixed tree gated by set membership of data[47]. Its leaves are 0,
 * 0.14285715, 0.5 and 1. Binary column 75 returns 1 when set. Otherwise data[9] below or above
 * 11.5 picks a subtree. The lower subtree uses data[1], a set test on data[32], exact equality
 * data[9]==10, data[76], data[29] and data[36]. The upper one uses a set on data[34] and data[39].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_67_class_21 {
  static final double score0(double [] data) {
    // The 0.5 leaf is reached only when data[9] is exactly 10.0. Example: data[47] in set,
    // data[75]=0, data[9]=10, data[1]=100 and data[32] outside its set give 0.5. With data[9]=20,
    // data[34] in set and data[39]=400, the result is 0.14285715.
    double pred = (float)(
           (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) 
              ? 0.0f 
              : (data[75] < 0.5 
                  ? (data[9] < 11.5 
                      ? (data[1] < 222.5 
                          ? (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])) 
                              ? (data[9] != 10.0 
                                  ? 0.0f 
                                  : 0.5f) 
                              : 1.0f) 
                          : (data[76] < 0.5 
                              ? (data[29] < 0.5000000596046448 
                                  ? 0.0f 
                                  : (data[36] < 12.5 ? 1.0f : 0.0f)) 
                              : 0.0f)) 
                      : (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[34])) 
                          ? 0.0f 
                          : (data[39] < 305.5 
                              ? 0.0f 
                              : 0.14285715f)) 
                  ) 
                  : 1.0f))
           );
    return pred;
  }
  /**
   * All three bitsets are read with offset 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)1};
  public static final byte[] GRPSPLIT1 = new byte[] { (byte)0, (byte)64, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT2 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
}
