/*
 * Tree of thresholds and two bit sets on data[49], with the root split on data[16] at 0.013671877.
 * Leaves are 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oRandomForestModelString_Tree_28_class_18 {
  static final double score0(double[] data) {
    // On the right side, a data[10] below 0.5 returns 1.0, and so does a data[39] not below 65.5.
    // GRPSPLIT1 is consulted only when data[10] ≥ 0.5 and data[39] < 65.5.
    double pred = (data[ 16] < 0.013671877f) ? ((data[ 82] < 0.5f) ? ((data[ 81] < 0.5f) ? ((data[  7] < 0.104368776f) ? ((data[  1] < 886.5f) ? 1.0f : 0.0f) : ((data[ 10] < 0.5f) ? ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 49]))? 1.0f : 0.0f) : 0.0f)) : 1.0f) : ((data[ 58] < 0.5f) ? 1.0f : 0.0f)) : ((data[ 10] < 0.5f) ? 1.0f : ((data[ 39] < 65.5f) ? ((GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[ 49]))? 1.0f : 0.0f) : 1.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 0, 0, 32};
  public static final byte[] GRPSPLIT1 = {0, 8, 0, 0};
}
