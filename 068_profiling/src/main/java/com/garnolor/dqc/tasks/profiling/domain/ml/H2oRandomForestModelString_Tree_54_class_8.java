/*
 * Scores one decision tree over a feature array, returning 0.0 or 1.0; both bitset tests read
 * data[44], and data[36] against 484.5 decides which of them is used.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_54_class_8 {
  static final double score0(double[] data) {
    double pred = (data[36] < 484.5f)?(data[86] < 0.5f)?(data[37] < 40.5f)?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44]))?0.0 : 1.0 : 0.0 : 1.0 : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44]))?0.0 : 1.0;;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,8,2,0};
  public static final byte[] GRPSPLIT1 = new byte[] {0,-52,4,0};
}
