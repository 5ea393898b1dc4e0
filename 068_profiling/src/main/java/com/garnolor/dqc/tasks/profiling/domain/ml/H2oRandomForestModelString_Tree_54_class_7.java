/*
 * Scores one decision tree over a feature array, returning 0.0 or 1.0 from two bitset tests and
 * several threshold comparisons.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_54_class_7 {
  static final double score0(double[] data) {
    // data[12] is compared exactly with 3, so only a value of exactly 3.0 goes on to the bitset
    // test on data[48].
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 32, (int) data[47]))?(data[27] < 0.1845703274011612f)?(data[9] < 33.5f)?(data[12]!= 3)?0.0 : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]))?0.0 : 1.0 : (data[5] < 342.4371032714844f)?(data[39] < 15.5f)?1.0 : 0.0 : 0.0 : 0.0 : 1.0;;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1};
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,0,0};
}
