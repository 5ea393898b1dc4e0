/*
 * Walks one decision tree and returns 0.0 or 1.0. Any data[77] not below 0.5 returns 1.0.
 * Otherwise data[25] and data[30] route the row either to threshold tests or to one of two bit-set
 * tests on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oRandomForestModelString_Tree_28_class_17 {
  static final double score0(double[] data) {
    // Example: data[77]=0, data[25]=0.95, data[10]=1 and data[29]=0.1 leave the result to whether
    // the int level of data[47] is in GRPSPLIT1.
    double pred = (data[ 77] < 0.5f) ? ((data[ 25] < 0.92382824f) ? ((data[ 30] < 0.99609387f) ? ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 47]))? 1.0f : 0.0f) : ((data[  5] < 15.226545f) ? ((data[ 43] < 99.665192f) ? 0.0f : ((data[ 55] < 0.5f) ? ((data[  1] < 2835.5f) ? ((data[ 82] < 0.5f) ? ((data[  6] < 6.5f) ? 0.0f : ((data[  1] < 715.5f) ? ((data[ 53] < 0.5f) ? 1.0f : 0.0f) : 1.0f)) : 0.0f) : 0.0f) : 0.0f)) : 0.0f)) : ((data[ 10] < 1.5f) ? ((data[ 29] < 0.18359376f) ? ((GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[ 47]))? 1.0f : 0.0f) : 0.0f) : 0.0f)) : 1.0f;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {2, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = {4, 64, 0, 0};
}
