/*
 * Scores one decision tree over a feature array, returning 0.0 or 1.0; data[10] below 2.5 leads to
 * the subtree with the data[49] bitset test, otherwise data[5], data[37] and data[95] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_55_class_0 {
  static final double score0(double[] data) {
    double pred = (data[10] < 2.5f)?(data[18] < 0.05588867515325546f)?(data[30] < 0.8164063692092896f)?(data[12] < 15.0f)?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]))?0.0 : 1.0 : 1.0 : 0.0 : 1.0 : (data[5] < 39.23384094238281f)?(data[37] < 372.0f)?(data[95] < 0.5f)?1.0 : 0.0 : 1.0 : 0.0;;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-128,-128,5,0};
}
