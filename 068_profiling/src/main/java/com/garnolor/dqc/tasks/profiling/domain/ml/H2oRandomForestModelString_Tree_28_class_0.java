/*
 * Walks one decision tree that splits first on data[16] and data[10] and returns 0.0 or 1.0. Two
 * bit sets drive categorical tests on data[47], whose value is truncated to int before each
 * lookup.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oRandomForestModelString_Tree_28_class_0 {
  static final double score0(double[] data) {
    // When data[16] is not below 0.078125007, only data[10] decides the result: data[10]=1 gives
    // 0.0 and data[10]=3 gives 1.0.
    double pred = (data[ 16] < 0.078125007f) ? ((data[ 10] < 1.5f) ? ((data[ 43] < 87.248886f) ? ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 47]))? 1.0f : ((data[ 12] < 9.5f) ? 0.0f : ((data[ 24] < 0.50000006f) ? 1.0f : 0.0f))) : 0.0f) : ((data[ 28] < 0.11328126f) ? 0.0f : ((data[  5] < 24.623653f) ? 1.0f : ((GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[ 47]))? ((data[ 23] < 0.43750006f) ? ((data[ 12] < 6.0f) ? 0.0f : 1.0f) : 0.0f) : 0.0f)))) : ((data[ 10] < 2.0f) ? 0.0f : 1.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 0, 0, 56};
  public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
