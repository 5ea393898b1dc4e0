/*
 * Scores one decision tree over a feature array, returning 0.0, 1.0 or 0.04761905; a true result
 * from either bitset test, on data[33] or on data[44], returns 1.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_55_class_16 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[33]))?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44]))?(data[5] < 4.556636333465576f)?(data[30] < 0.4765625596046448f)?0.0 : 1.0 : (data[12] < 1.5f)?(data[28] < 0.9843751192092896f)?0.0 : (data[25] < 0.0312500037252903f)?(data[27] < 0.7500001192092896f)?0.0 : (data[11] < 15.5f)?0.04761905f : 0.0 : 0.0 : 0.0 : 1.0 : 1.0;;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-35,30,0,0,0,0,0,0,0,4};
  public static final byte[] GRPSPLIT1 = new byte[] {2,0,0,0};
}
