/*
 * Scores one decision tree over a feature array, returning 1.0 when the bitset test on data[33] is
 * true, or when data[9] equals exactly 23 after the other tests; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_55_class_20 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 16, (int) data[33]))?(data[41] < 3.0f)?(data[27] < 0.003906250465661287f)?(data[23] < 0.007812500931322575f)?0.0 : (data[9]!= 23)?0.0 : 1.0 : 0.0 : 0.0 : 1.0;;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-1,-84,-35,-16,-37,127,120,19};
}
