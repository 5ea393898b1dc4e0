/*
 * Scores a row with one fixed tree that returns 1 when data[47] is in the first set, after offset
 * 34 is taken off. Otherwise it must pass set tests on data[31] and data[47] again. Then binary
 * column 65 and thresholds on data[42], data[21] and data[7] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_67_class_6 {
  static final double score0(double [] data) {
    // Example: passing both inner sets with data[65]=0, data[42]=90, data[21]=0.8 and data[7]=1.5
    // gives 1. Any data[42] of 92.32456970214844 or more gives 0.
    double pred = (float)(
           (!(GenModel.bitSetContains(GRPSPLIT0, 34, (int) data[47])) 
              ? (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])) 
                  ? 0.0f 
                  : (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) 
                      ? 0.0f 
                      : (data[65] < 0.5 
                          ? (data[42] < 92.32456970214844 
                              ? (data[21] < 0.7187501192092896 
                                  ? 0.0f 
                                  : (data[7] < 2.003880500793457 ? 1.0f : 0.0f)) 
                              : 0.0f) 
                          : 1.0f))) 
              : 1.0f)
           );
    return pred;
  }
  /**
   * The two-byte table covers 16 category indices starting at 34.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { (byte)1, (byte)1};
  public static final byte[] GRPSPLIT1 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT2 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
}
