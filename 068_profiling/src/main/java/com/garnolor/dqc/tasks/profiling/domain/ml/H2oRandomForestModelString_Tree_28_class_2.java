/*
 * Walks one decision tree. A data[35] level found in GRPSPLIT0 returns 1.0 immediately. Otherwise
 * a data[11] below 5.0 enters a threshold chain that includes a data[47] bit-set test, and larger
 * values depend on data[36] alone.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oRandomForestModelString_Tree_28_class_2 {
  static final double score0(double[] data) {
    // The != test makes exactly 5.0 the only data[12] value that reaches 1.0 at that leaf:
    // data[12]=5 gives 1.0 and data[12]=4 gives 0.0.
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 35]))? 1.0f : ((data[ 11] < 5.0f) ? ((data[ 56] < 0.5f) ? ((GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[ 47]))? 1.0f : ((data[  5] < 8.635973f) ? 0.0f : ((data[ 39] < 72.0f) ? ((data[ 37] < 549.5f) ? 0.0f : ((data[ 11] < 2.5f) ? 1.0f : ((data[ 12] != 5.0f) ? 0.0f : 1.0f))) : 1.0f))) : 1.0f) : ((data[ 36] < 69677.5f) ? 0.0f : 1.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 0, 1, 0};
  public static final byte[] GRPSPLIT1 = {0, 0, 64, -128};
}
