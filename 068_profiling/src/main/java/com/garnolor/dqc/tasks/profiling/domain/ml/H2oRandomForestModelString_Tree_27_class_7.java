/*
 * Computes one tree's score for a row, so data must reach index 89. A data[4] below 569.5 gives
 * 0.0 at once. Otherwise data[67] chooses between a categorical path on data[31] and data[48] and
 * a single test on data[89].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oRandomForestModelString_Tree_27_class_7 {
  static final double score0(double[] data) {
    // Example: data[4]=600, data[67]=1 and data[89]=0 give 1.0.
    double pred = (data[  4] < 569.5f) ? 0.0f : ((data[ 67] < 0.5f) ? ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 31]))? ((GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[ 48]))? 1.0f : ((data[ 27] < 0.29687503f) ? ((data[ 29] < 0.43750006f) ? ((data[  8] < 15.5f) ? 1.0f : 0.0f) : 0.0f) : 0.0f)) : 0.0f) : ((data[ 89] < 0.5f) ? 1.0f : 0.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = {0, 0, 64, 0};
}
