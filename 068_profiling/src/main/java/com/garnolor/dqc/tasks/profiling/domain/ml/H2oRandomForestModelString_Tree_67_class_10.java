/*
 * Scores a row with a three-level tree of two numeric splits and one set test. Example:
 * data[0]=500, data[26]=0.5 and data[24]=0.3 return 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_67_class_10 {
  static final double score0(double [] data) {
    double pred = (float)(
           (data[0] < 601.5 
              ? (data[26] < 0.1220703274011612 
                  ? (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) 
                      ? 0.0f 
                      : 1.0f) 
                  : (data[24] < 0.5000000596046448 ? 1.0f : 0.0f)) 
                  : 0.0f)
           );
    return pred;
  }
  /**
   * The bitset is looked up with offset 0 for column 47.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { (byte)0, (byte)0, (byte)16, (byte)0};
}
