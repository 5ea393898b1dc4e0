/*
 * Returns 0.27272728 when data[4] is not below 15121.5, NaN included. Otherwise a chain of tests
 * runs, and only one of its leaves gives 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oRandomForestModelString_Tree_27_class_8 {
  static final double score0(double[] data) {
    // The 22 passed with GRPSPLIT1 is the offset subtracted from the data[32] level before its bit
    // is looked up, so levels below 22 are never in the set.
    double pred = (data[  4] < 15121.5f) ? ((data[  1] < 56.5f) ? ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 35]))? ((data[ 82] < 0.5f) ? ((data[ 12] < 1.5f) ? ((GenModel.bitSetContains(GRPSPLIT1, 22, (int) data[ 32]))? 1.0f : 0.0f) : 0.0f) : 0.0f) : 0.0f) : 0.0f) : 0.27272728f;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = {3, 0, 5, 0, 0, 0, 0, 118};
}
