/*
 * Scores a row with one fixed tree whose root set test on data[35] returns 1 on membership, as
 * does a set binary column 58. Otherwise data[9] at 6.5 picks a subtree. The lower one returns 1
 * only when data[32] is in its set and data[9] equals 2 exactly. The upper one uses a set on
 * data[34], then data[1], data[5], data[12], data[71] and data[37], with leaves 0, 0.33333334 and
 * 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_67_class_4 {
  static final double score0(double [] data) {
    // Offset 19 is subtracted from data[35], so the six-byte table spans 48 category indices from
    // 19. Example: data[9]=8, data[34] in set, data[1]=100, data[5]=10 and data[12]=6 give
    // 0.33333334.
    double pred = (float)(
           (!(GenModel.bitSetContains(GRPSPLIT0, 19, (int) data[35])) 
              ? (data[58] < 0.5 
                  ? (data[9] < 6.5 
                      ? (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])) 
                          ? 0.0f 
                          : (data[9] != 2.0 
                              ? 0.0f 
                              : 1.0f)) 
                      : (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[34])) 
                          ? 0.0f 
                          : (data[1] < 443.5 
                              ? (data[5] < 29.45309066772461 
                                  ? (data[12] < 4.5 
                                      ? (data[71] < 0.5 
                                          ? (data[37] < 21.0 
                                              ? 0.33333334f 
                                              : 0.0f) 
                                          : 0.0f) 
                                      : 0.33333334f) 
                                  : 0.0f) 
                              : 1.0f))) 
                  : 1.0f) 
              : 1.0f)
           );
    return pred;
  }
  /**
   * The other two bitsets use offset 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0, (byte)0, (byte)1};
  public static final byte[] GRPSPLIT1 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT2 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
}
